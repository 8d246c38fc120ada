/*
 * Plain holder for personal data kept as strings: names, birth details, place, gender, height and
 * a personal code. No field is checked or converted, so a date or height keeps whatever text the
 * setter was given. All fields are null until set. toString joins every field under the label
 * "PersonalObject" for logging.
 */
package it.zennovan.pivot.utils;

public class CardInfo
{
	private String name;
	private String surname;
	/**
	 * Free text; the class places no format on it.
	 */
	private String birthdate;
	private String birthplace;
	private String birthdoc;
	private String city;
	private String country;
	private String gender;
	/**
	 * Kept as a string, so any units or format come from whoever sets it.
	 */
	private String height;
	private String personalCode;
	
	public String getName() 
	{
		return name;
	}
	
	public void setName(String name) 
	{
		this.name = name;
	}
	
	public String getSurname() 
	{
		return surname;
	}
	
	public void setSurname(String surname) 
	{
		this.surname = surname;
	}
	
	public String getBirthdate() 
	{
		return birthdate;
	}

	public String getBirthplace() 
	{
		return birthplace;
	}
	
	public void setBirthplace(String birthplace) 
	{
		this.birthplace = birthplace;
	}
	
	public void setBirthdate(String birthdate) 
	{
		this.birthdate = birthdate;
	}
	
	public String getBirthdoc() 
	{
		return birthdoc;
	}
	
	public void setBirthdoc(String birthdoc) 
	{
		this.birthdoc = birthdoc;
	}
	
	public String getCity() 
	{
		return city;
	}

	public void setCity(String city) 
	{
		this.city = city;
	}

	public String getCountry() 
	{
		return country;
	}

	public void setCountry(String country) 
	{
		this.country = country;
	}

	public String getGender() 
	{
		return gender;
	}
	
	public void setGender(String gender) 
	{
		this.gender = gender;
	}
	
	public String getHeight() 
	{
		return height;
	}
	
	public void setHeight(String height) 
	{
		this.height = height;
	}

	public String getPersonalCode() 
	{
		return personalCode;
	}
	
	public void setPersonalCode(String personalCode)
	{
		this.personalCode = personalCode;
	}
	
	/**
	 * Country is printed before City, which differs from the field order. A null field prints as
	 * the text "null", because StringBuffer.append(String) writes "null" for null.
	 */
	@Override
	public String toString()
	{
		StringBuffer strb = new StringBuffer();
		
		strb.append("<PersonalObject - ");
		strb.append("Name: ");
		strb.append(this.getName());
		strb.append(" - Surname: ");		
		strb.append(this.getSurname());
		strb.append(" - Birthdate: ");
		strb.append(this.getBirthdate());
		strb.append(" - Birthplace: ");
		strb.append(this.getBirthplace());
		strb.append(" - Birthdoc: ");
		strb.append(this.getBirthdoc());
		strb.append(" - Country: ");
		strb.append(this.getCountry());
		strb.append(" - City: ");
		strb.append(this.getCity());
		strb.append(" - Gender: ");
		strb.append(this.getGender());
		strb.append(" - Height: ");
		strb.append(this.getHeight());
		strb.append(" - PersonalCode: ");
		strb.append(this.getPersonalCode());
		strb.append(">");
			
		return strb.toString();
	}	
}
