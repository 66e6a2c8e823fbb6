/*
 * Turns a level number into a five-character string by left-padding it with zeros, and returns
 * "99999" when the number is null or above 99999. The instance field is a plain holder that the
 * static method does not read.
 */
package baselib.tools.strings;

/**
 * <dl>
 * <dd>Description:获得本级代号字符串</dd>
 * </dl>
 */
public class LevelCodeBuild{
	private static int levelnum=5;
	
	private String currentLevelStr;
	
	/**获得本级代号字符串 99999为最大级联 
	 * @param currentLevelInt
	 * @return
	 */
	public static String BuildNumStr(Integer currentLevelInt){
		String rtn="99999";
		if(currentLevelInt==null||currentLevelInt>99999) return rtn;
		String currentLevelStr=currentLevelInt.toString();
		// Example: 42 gives padCount 5 - 2 = 3, so the result is "00042".
		int padCount=levelnum-currentLevelStr.length();
		for(int i=0;i<padCount;i++){
			currentLevelStr="0"+currentLevelStr;
		}
		rtn=currentLevelStr;
		return rtn;
	}

	public String getCurrentLevelStr() {
		return currentLevelStr;
	}

	public void setCurrentLevelStr(String currentLevelStr) {
		this.currentLevelStr = currentLevelStr;
	}

}
