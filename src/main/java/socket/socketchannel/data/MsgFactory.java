/*
 * Lists the command names that client and server exchange, and turns a command string into one of
 * them.
 */
package socket.socketchannel.data;

public class MsgFactory {
    	public static EnumCmd GetEnumFromString(String cmd){
    		EnumCmd cmd1=null;
    		try{
    			// Unknown names and null both make valueOf throw, and either case returns null.
    			cmd1=EnumCmd.valueOf(cmd);
    		}catch(Exception ex){
    			
    		}
    		return cmd1;
    	}
   
    	public  enum EnumCmd{
    		//客户端
    		Client_Login,
    		Client_Close,
    		Client_Error,
    		Client_GetScoreList,
    		Client_UpScore,
    		Client_GetUserInfo,
    		//服务器
    		Server_Close,
    		Server_Full,
    		Server_Notice
    	}
}
