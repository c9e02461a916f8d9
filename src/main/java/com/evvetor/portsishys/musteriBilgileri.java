/*
 * Holds one customer record as String fields. Every field is static, so all instances and callers
 * share one copy, and constructing an object overwrites the values any earlier object or setter
 * left there.
 */
package com.evvetor.portsishys;

public class musteriBilgileri {
	
    /**
     * Static, like every field here: the value belongs to the class rather than to an object, so
     * the last write from any constructor or setter wins.
     */
    public static String MusteriID;
    public static String adi;
    public static String telefon1;
    public static String telefon2;
    public static String gsm;
    public static String adres1;
    public static String bolge;
    public static String bakiye;
    public static String sehir;
    public static String teslimTarihi;
    public static String aciklama;
    public static String Location;
 
    
    public  static String getLocation() {
		return Location;
	}

	public static void setLocation(String location) {
		Location = location;
	}

	/**
	 * Leaves the shared fields untouched, so a new object shows whatever record was stored last.
	 */
	public musteriBilgileri(){}
     
    /**
     * Writes the arguments into the shared static fields, so a second object built here replaces
     * the first object's values as well.
     */
    public musteriBilgileri(String MusteriID, String adi, String telefon1, String telefon2
    		, String gsm,String adres1,String bolge,String bakiye,String sehir,String teslimTarihi,String aciklama,String location){
        this.MusteriID = MusteriID;
        this.adi = adi;
        this.telefon1 = telefon1;
        this.telefon2 = telefon2;
        this.gsm = gsm;
        this.adres1 = adres1;
        this.bolge = bolge;
        this.bakiye = bakiye;
        this.sehir = sehir;
        this.teslimTarihi = teslimTarihi;
        this.aciklama = aciklama;
        // The static setter writes the same field as the Location assignment would, so the call
        // through this is equivalent to the other assignments.
        this.setLocation(location);
    }
     
    public static String getMusteriID() {
		return MusteriID;
	}

	public static void setMusteriID(String musteriID) {
		MusteriID = musteriID;
	}

	public static String getAdi() {
        return adi;
    }
     
    public static void setAdi(String adi) {
        musteriBilgileri.adi = adi;
    }
    
    public static String getTelefon1() {
        return telefon1;
    }
     
    public static void setTelefon1(String telefon1) {
    	musteriBilgileri.telefon1 = telefon1;
    }
    
    public static String getTelefon2() {
    	return telefon2;
    }

	public static void setTelefon2(String telefon2) {
		musteriBilgileri.telefon2 = telefon2;
	}

	public static String getGsm() {
		return gsm;
	}

	public static void setGsm(String gsm) {
		musteriBilgileri.gsm = gsm;
	}

	public static String getAdres1() {
		return adres1;
	}

	public static void setAdres1(String adres1) {
		musteriBilgileri.adres1 = adres1;
	}

	public static String getBolge() {
		return bolge;
	}

	public static void setBolge(String bolge) {
		musteriBilgileri.bolge = bolge;
	}

	public static String getBakiye() {
		return bakiye;
	}

	public static void setBakiye(String bakiye) {
		musteriBilgileri.bakiye = bakiye;
	}

	public static String getSehir() {
		return sehir;
	}

	public static String getTeslimTarihi() {
		return teslimTarihi;
	}

	public static String getAciklama() {
		return aciklama;
	}

	public static void setSehir(String sehir) {
		musteriBilgileri.sehir = sehir;
	}

	public static void setAciklama(String aciklama) {
		musteriBilgileri.aciklama = aciklama;
	}

	public static void setTeslimTarihi(String teslimTarihi) {
		musteriBilgileri.teslimTarihi = teslimTarihi;
	}

	@Override
	public String toString() {
		// Reads the static fields, so every instance prints the latest stored record; Location is
		// left out of the text.
		return "MusteriVerisi [MusteriID=" + MusteriID + ", adi=" + adi + ", telefon1=" + telefon1 + ", telefon2=" + telefon2
				+ ", gsm=" + gsm + ", adres1=" + adres1 + ", bolge=" + bolge + ", bakiye=" + bakiye + ", sehir=" + sehir 
				+ ", teslimTarihi=" + teslimTarihi + ", aciklama=" + aciklama + "]";
	}
	
   
}
