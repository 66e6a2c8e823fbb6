/*
 * Base object with two Boolean flags that subclasses inherit, exposed through getters and setters.
 */
package baselib.baseclass;

public class BasePojo {
    protected Boolean isAllPropNull;
    protected Boolean isChecked;
    /**
     * New objects start as "all properties null" and "not checked".
     */
    public BasePojo(){
    	isAllPropNull = true;
    	isChecked = false;
    }
	public Boolean getIsAllPropNull() {
		return isAllPropNull;
	}
	public void setIsAllPropNull(Boolean isAllPropNull) {
		this.isAllPropNull = isAllPropNull;
	}
	public Boolean getIsChecked() {
		return isChecked;
	}
	public void setIsChecked(Boolean _isChecked) {
		this.isChecked = _isChecked;
	}
    
}
