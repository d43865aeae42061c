/*
 * Holds one promoted item (id, name, package name, icon, image URL and an app flag) and lets
 * Android pass it between components as a Parcel. Setters return the same object, so AdsParser can
 * fill every field in one chained call. Identity is by id alone: equals and hashCode ignore the
 * other fields, so two entries with the same id count as one in sets and map keys.
 */
package app.ads;

import android.os.Parcel;
import android.os.Parcelable;

public class AdsObject implements Parcelable{
	private int id;
	private String name;
	private String packageName;
	private String icon;
	private boolean isApp;
	
	private String urlImage;
	
	public static final Creator<AdsObject> CREATOR = new Creator<AdsObject>() {
		@Override
		public AdsObject createFromParcel(Parcel in) {
			return new AdsObject(in);
		}

		@Override
		public AdsObject[] newArray(int size) {
			return new AdsObject[size];
		}
	};

	public AdsObject() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them (id, name, package, image URL,
	 * icon, flag). Reordering either side alone shifts every later value into the wrong field.
	 */
	protected AdsObject(Parcel in) {
		id = in.readInt();
		name = in.readString();
		packageName = in.readString();
		urlImage = in.readString();
		icon = in.readString();
		isApp = in.readInt() != 0;
	}

	public AdsObject setId(int id) {
		this.id = id;
		return this;
	}

	public AdsObject setIcon(String icon) {
		this.icon = icon;
		return this;
	}

	public AdsObject setApp(boolean app) {
		isApp = app;
		return this;
	}

	public String getIcon() {
		return icon;
	}

	public int getId() {
		return id;
	}

	public AdsObject setName(String name) {
		this.name = name;
		return this;
	}
	
	public AdsObject setPackageName(String packageName) {
		this.packageName = packageName;
		return this;
	}
	
	public String getName() { return name;}

	public AdsObject setUrlImage(String urlImage) {
		this.urlImage = urlImage;
		return this;
	}
 
	public String getPackageName() {
		return packageName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getUrlImage() { return urlImage;}

	 
    @Override
    public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null) return false;
            if (AdsObject.class != obj.getClass()) return false;
            AdsObject other = (AdsObject) obj;
            if (id != other.id) return false;
            return true;
    }

	public boolean isApp() {
		return isApp;
	}

	@Override
	public int hashCode() {
		 // Depends only on id, which matches equals; for id 7 the hash is 31 + 7 = 38.
		 final int prime = 31;
         return prime + id;
	}

	@Override
	public String toString() {
		return "AdsObject [id=" + id + ", name=" + name + ", url_image=" + urlImage+ ", packagename= " + packageName + ", icon= "+ icon +"]";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getId());
		dest.writeString(getName());
		dest.writeString(getPackageName());
		dest.writeString(getUrlImage());
		dest.writeString(getIcon());
		// The flag is written as 1 or 0, and the Parcel constructor maps any nonzero int back to
		// true.
		dest.writeInt(isApp() ? 1 : 0);
	}
}
