/*
 * Plain holder for one device lookup result, with every field a String exposed through a getter
 * and setter. The lookup classes fill model, repairsDay and, in some paths, key. repairsDay
 * carries an already formatted date such as 2015年03月01日 or the text 已过期.
 */
package cn.bc.common.apple;

public class PhoneBean {
	private String model;
	private String key;
	private String makeTime;
	private String makeLocation;
	private String repairs;
	private String repairsDay;
	private String telephone;
	private String active;
	private String image;

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getMakeTime() {
		return makeTime;
	}

	public void setMakeTime(String makeTime) {
		this.makeTime = makeTime;
	}

	public String getMakeLocation() {
		return makeLocation;
	}

	public void setMakeLocation(String makeLocation) {
		this.makeLocation = makeLocation;
	}

	public String getRepairs() {
		return repairs;
	}

	public void setRepairs(String repairs) {
		this.repairs = repairs;
	}

	public String getRepairsDay() {
		return repairsDay;
	}

	public void setRepairsDay(String repairsDay) {
		this.repairsDay = repairsDay;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String toString() {
		// Each label is appended straight after the previous value with no separator, so model X
		// and key Y print as model=Xkey=Y; null fields print as null.
		return "PhoneBean: model=" + this.model + "key=" + this.key
				+ "makeTime=" + this.makeTime + "makeLocation=" + this.makeLocation
				+ "repairs=" + this.repairs + "repairsDay=" + this.repairsDay
				+ "telephone=" + this.telephone + "active=" + this.active
				+ "image=" + this.image;
	}
}
