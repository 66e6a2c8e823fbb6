/*
 * Bean describing one searchable item: its group, name, description, identifiers, links, images,
 * author, flags and nested sub-items. It also carries the group enum whose names LuceneCommon uses
 * as index directory names. Nearly every member is a plain getter or setter. getIsNew is the
 * exception: it derives its result from createDate and the current time.
 */
package baselib.searchengine;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ItemObject {
	/**
	 * 分组名称,类似文学或者计算机， GroundID
	 */
	private String itemGroupName;
	/**
	 * 项目名称
	 */
	private String itemName;
	/**
	 * 项目描述
	 */
	private String description;
	
	private String itemUID;
	/**
	 * 时间
	 */
	private Date createDate;
	
	private Integer itemID;
	/**
	 * 项目对象, 某一项目的具体对象
	 * */
	private Object itemObject;
	
	private Integer commendNum;
	
	private Boolean isCommend;
	
	private String url;
	
	private String picUrl;
	
	private String smallPicUrl;
	/**
	 * 更新时间
	 */
	private String showDate; 
	
	
	public String getSmallPicUrl() {
		return smallPicUrl;
	}

	public void setSmallPicUrl(String smallPicUrl) {
		this.smallPicUrl = smallPicUrl;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	/**
	 * 是否是新的
	 */
	private Boolean isNew = false;

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemUID() {
		return itemUID;
	}

	public void setItemUID(String itemUID) {
		this.itemUID = itemUID;
	}
	
	public Integer getItemID() {
		return itemID;
	}

	public void setItemID(Integer itemID) {
		this.itemID = itemID;
	}

	public Object getItemObject() {
		return itemObject;
	}

	public void setItemObject(Object itemObject) {
		this.itemObject = itemObject;
	}

	/**
	 * LuceneCommon turns each constant's name into a directory, for example literature becomes
	 * /app/lucene/literature.
	 */
	public enum GroupNameEnum {
		test, literature, calculator, mediacalpicture , drug , hospitals
	}

	public String getItemGroupName() {
		return itemGroupName;
	}

	public void setItemGroupName(String itemGroupName) {
		this.itemGroupName = itemGroupName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Each call recomputes the flag, so a value set through setIsNew is never what this returns. A
	 * null createDate gives false. An item created two days ago gives true, and one created four
	 * days ago gives false.
	 */
	public Boolean getIsNew() {
		if(createDate == null ){
			isNew = false ;
		}else{
			Calendar now = Calendar.getInstance();
			now.setTime(new Date());
			// 3 * 24 * 60 * 60 * 1000 = 259,200,000 fits in an int. A window of 25 days would be
			// 2,160,000,000, which overflows int arithmetic before add sees it.
			now.add(Calendar.MILLISECOND, -3 * 24 * 60 * 60 * 1000);
			// after is strict, so an item exactly 72 hours old counts as not new.
			isNew = createDate.after(now.getTime());
		}
		return isNew;
	}

	public void setIsNew(Boolean bIsNew) {
		this.isNew = bIsNew;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getCommendNum() {
		return commendNum;
	}

	public void setCommendNum(Integer __commendNum) {
		this.commendNum = __commendNum;
	}

	public Boolean getIsCommend() {
		return isCommend;
	}

	public void setIsCommend(Boolean isCommend) {
		this.isCommend = isCommend;
	}

	/**
	 * Children of the same type, so items can form a tree of any depth.
	 */
	private List<ItemObject> subItems;

	public List<ItemObject> getSubItems() {
		return subItems;
	}

	public void setSubItems(List<ItemObject> subItems) {
		this.subItems = subItems;
	}
	
	private String author;

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public Boolean getIsAttention() {
		return isAttention;
	}

	public void setIsAttention(Boolean isAttention) {
		this.isAttention = isAttention;
	}

	private Boolean isAttention;

	public String getFullLink() {
		return fullLink;
	}

	public void setFullLink(String fullLink) {
		this.fullLink = fullLink;
	}

	private String fullLink;

	public String getShowDate() {
		return showDate;
	}

	public void setShowDate(String showDate) {
		this.showDate = showDate;
	}

	private Boolean isFree;

	public Boolean getIsFree() {
		return isFree;
	}

	public void setIsFree(Boolean isFree) {
		this.isFree = isFree;
	}

	public String getAttachUrl() {
		return attachUrl;
	}

	public void setAttachUrl(String attachUrl) {
		this.attachUrl = attachUrl;
	}

	private String attachUrl;
}
