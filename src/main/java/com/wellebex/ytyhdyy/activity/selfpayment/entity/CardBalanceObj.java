/*
 * Plain data holder for one patient's card and inpatient account. It carries identity fields
 * (name, address, sex, ID card number, birth date, age, home phone, patient id) and money fields
 * for the card balance, inpatient totals, deposit and subsidies. It does no parsing of its own:
 * other code fills it through the setters and reads it back through the getters. toString prints
 * every field.
 */
package com.wellebex.ytyhdyy.activity.selfpayment.entity;

/**
* 卡余额数据信息解析对象
*/
public class CardBalanceObj {
	/**
	 * There is no explicit constructor, so fields start at Java defaults (null for String, 0 for
	 * numbers), and an amount that was never set reads as 0.0, the same as a real zero.
	 */
	private  String name;
	private String address;
	/**
	 * Held as a raw int; nothing in this class maps it to text or checks its range.
	 */
	private int sex;  //性别
	private String card; //证件号码
	/**
	 * Kept as text; nothing here parses or checks its format, and age is a separate field not
	 * derived from it, so the two can disagree if set inconsistently.
	 */
	private String birthDay;
	/**
	 * Money is float, so decimal amounts are stored as nearest binary values: 0.1f is about
	 * 0.100000001, and adding many such values can drift by small fractions of a cent.
	 */
	private  float blance; //就诊卡余额
	private String patId;
	private int hosDays; //住院天数
	private float hosAmount; //住院总费用
	private float hosSelfPayAmount; //住院自付费用
	private float hosDeposit;//住院押金余额
	/**
	 * This inpatient balance is separate from the card balance in blance, and no setter keeps it
	 * consistent with hosDeposit or hosAmount.
	 */
	private float hosBlance; //住院余额
	private int age;  //年龄
	private String homeTel;  //家庭电话号码
	private float civilServantSubsidy; //公务员补助
	private float bigAmount; //大病报销
	/**
	 * This is an int, unlike the other subsidy fields, so it holds only whole units, and the
	 * caller must round or truncate a fractional value before calling setSeriousIllSubsidy.
	 */
	private int seriousIllSubsidy ;  //重病补助
	private float foodAmount ; //伙食费
	private  float salvageMoney ;  //救助金额
	private float foodSubsidy ; //伙食补助
	private float lowFidelitySubsidy  ; //低保补助
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getCard() {
		return card;
	}
	public void setCard(String card) {
		this.card = card;
	}
	public String getBirthDay() {
		return birthDay;
	}
	public void setBirthDay(String birthDay) {
		this.birthDay = birthDay;
	}
	public float getBlance() {
		return blance;
	}
	public void setBlance(float blance) {
		this.blance = blance;
	}
	public String getPatId() {
		return patId;
	}
	public void setPatId(String patId) {
		this.patId = patId;
	}
	public int getHosDays() {
		return hosDays;
	}
	public void setHosDays(int hosDays) {
		this.hosDays = hosDays;
	}
	public float getHosAmount() {
		return hosAmount;
	}
	public void setHosAmount(float hosAmount) {
		this.hosAmount = hosAmount;
	}
	public float getHosSelfPayAmount() {
		return hosSelfPayAmount;
	}
	public void setHosSelfPayAmount(float hosSelfPayAmount) {
		this.hosSelfPayAmount = hosSelfPayAmount;
	}
	public float getHosDeposit() {
		return hosDeposit;
	}
	public void setHosDeposit(float hosDeposit) {
		this.hosDeposit = hosDeposit;
	}
	public float getHosBlance() {
		return hosBlance;
	}
	public void setHosBlance(float hosBlance) {
		this.hosBlance = hosBlance;
	}
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public String getHomeTel() {
		return homeTel;
	}
	public void setHomeTel(String homeTel) {
		this.homeTel = homeTel;
	}
	public float getCivilServantSubsidy() {
		return civilServantSubsidy;
	}
	public void setCivilServantSubsidy(float civilServantSubsidy) {
		this.civilServantSubsidy = civilServantSubsidy;
	}
	public float getBigAmount() {
		return bigAmount;
	}
	public void setBigAmount(float bigAmount) {
		this.bigAmount = bigAmount;
	}
	public int getSeriousIllSubsidy() {
		return seriousIllSubsidy;
	}
	public void setSeriousIllSubsidy(int seriousIllSubsidy) {
		this.seriousIllSubsidy = seriousIllSubsidy;
	}
	public float getFoodAmount() {
		return foodAmount;
	}
	public void setFoodAmount(float foodAmount) {
		this.foodAmount = foodAmount;
	}
	public float getSalvageMoney() {
		return salvageMoney;
	}
	public void setSalvageMoney(float salvageMoney) {
		this.salvageMoney = salvageMoney;
	}
	public float getFoodSubsidy() {
		return foodSubsidy;
	}
	public void setFoodSubsidy(float foodSubsidy) {
		this.foodSubsidy = foodSubsidy;
	}
	public float getLowFidelitySubsidy() {
		return lowFidelitySubsidy;
	}
	public void setLowFidelitySubsidy(float lowFidelitySubsidy) {
		this.lowFidelitySubsidy = lowFidelitySubsidy;
	}
	@Override
	public String toString() {
		// Concatenates all fields in declaration order; a null String prints as the text null, and
		// floats print via Float.toString, so 12.5 shows as 12.5 and 100 as 100.0.
		return "CardBalanceObj [name=" + name + ", address=" + address
				+ ", sex=" + sex + ", card=" + card + ", birthDay=" + birthDay
				+ ", blance=" + blance + ", patId=" + patId + ", hosDays="
				+ hosDays + ", hosAmount=" + hosAmount
				+ ", hosSelfPayAmount=" + hosSelfPayAmount + ", hosDeposit="
				+ hosDeposit + ", hosBlance=" + hosBlance + ", age=" + age
				+ ", homeTel=" + homeTel + ", civilServantSubsidy="
				+ civilServantSubsidy + ", bigAmount=" + bigAmount
				+ ", seriousIllSubsidy=" + seriousIllSubsidy + ", foodAmount="
				+ foodAmount + ", salvageMoney=" + salvageMoney
				+ ", foodSubsidy=" + foodSubsidy + ", lowFidelitySubsidy="
				+ lowFidelitySubsidy + "]";
	}  
	
	
}
