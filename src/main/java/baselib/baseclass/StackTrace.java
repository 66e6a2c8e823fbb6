/*
 * Reports where its caller sits in the source by reading element 2 of the current thread's stack
 * trace, which is the frame of whoever called one of these helpers. When Debugger.isDebug is set,
 * the single-value methods also print what they found.
 */
package baselib.baseclass;

import baselib.define.Debugger;

public class StackTrace {

    public static String GetMethodName(){
		if(Debugger.isDebug){
			// Element 0 is getStackTrace and element 1 is this method, so index 2 is the caller.
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			System.out.println(methodName);
			return methodName;
		}
		else{
			return Thread.currentThread().getStackTrace()[2].getMethodName();
		}	
	}
    
    public static String GetClassName(){		
    	if(Debugger.isDebug){
    		String className = Thread.currentThread().getStackTrace()[2].getClassName();
			System.out.println(className);
			return className;
		}
		else{
			return Thread.currentThread().getStackTrace()[2].getClassName();
		}	
	}
    
    /**
     * The line number is negative when the frame carries no line information.
     */
    public static int  GetLineNumber(){		
    	if(Debugger.isDebug){
    		int numLine = Thread.currentThread().getStackTrace()[2].getLineNumber();
			System.out.println(numLine);
			return numLine;
		}
		else{
			return Thread.currentThread().getStackTrace()[2].getLineNumber();
		}	
	}
    
    public static String GetErrorReport(Exception e){	
    	String fileName;
    	String className;
    	String methodName;
    	int numLine;
    	if(Debugger.isDebug){
    		// Both branches read the same frame, so the report does not depend on
    		// Debugger.isDebug.
    		fileName = Thread.currentThread().getStackTrace()[2].getFileName();
    		className = Thread.currentThread().getStackTrace()[2].getClassName();
    		methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
    		numLine = Thread.currentThread().getStackTrace()[2].getLineNumber();
		}
		else{
			fileName = Thread.currentThread().getStackTrace()[2].getFileName();
    		className = Thread.currentThread().getStackTrace()[2].getClassName();
    		methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
    		numLine = Thread.currentThread().getStackTrace()[2].getLineNumber();
		}	
    	// A missing file name is printed as "null" by %s.
    	String err = String.format("File %s \r\n Class %s \r\nMethod %s \r\nLine %s 错误!",fileName,className,methodName,numLine);
    	// Throws NullPointerException if e is null; a null message is appended as "null".
    	return err + "\r\n" + e.getMessage();
	}
}
