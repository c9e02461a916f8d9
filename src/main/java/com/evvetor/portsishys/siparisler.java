/*
 * Plain holder for one order's display fields, all kept as strings.
 */
package com.evvetor.portsishys;

public class siparisler {
    public String adi,adres1,bolge,location,makbuz,aciklama,alisSaati,tutar,musteriID,durum,teslimSaat,adet,m2,iskonto;
}
