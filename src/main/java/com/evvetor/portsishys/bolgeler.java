/*
 * Plain holder for two public string fields, plaka and bolge, with no behavior.
 */
package com.evvetor.portsishys;

public class bolgeler {

    public String plaka;
    public String bolge;
}
