package com.evvetor.portsishys;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DegiskenlerTest {

    /** A "+90" number (also one read back from the settings) loses its leading zero; others keep it. */
    @Test
    public void getNumberDropsLeadingZeroForTurkey() {
        degiskenler.musteritel1 = "Kayıtlı Değil";
        degiskenler.musteritel2 = "0532 123 45 67";
        degiskenler.gsm = "";
        degiskenler.countryCode = new String("+90");
        assertEquals("532 123 45 67", degiskenler.getNumber());
        degiskenler.countryCode = "+49";
        assertEquals("05321234567", degiskenler.getNumber());
        degiskenler.countryCode = "+90";
    }
}
