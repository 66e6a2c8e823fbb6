/*
 * Declares login checks by user name plus a password, a salted password with its salt, or an opt
 * value, and a check-code getter for a servlet request.
 */
package sso.interfaces;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface ILogin {
	public Boolean LoginByUserNameAndPassword(String userName,String password);
	public Boolean LoginByUserNameAndSaltPasswordWithSalt(String userName,String saltPassword,String salt);
	public Boolean LoginByOPT(String userName,String opt);
	
	public String GetCheckCode(HttpServletRequest req,HttpServletResponse resp);
}
