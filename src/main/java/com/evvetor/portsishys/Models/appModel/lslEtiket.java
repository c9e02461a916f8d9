package com.evvetor.portsishys.Models.appModel;

/**
 * Element type of the label-spacing list that login sends as the JSON text spaceNumber. The app
 * only stores the parsed list (degiskenler.spaceNumber) and reads none of its fields, so no field
 * is mapped here.
 */
public class lslEtiket {
}
