/*
 * Declares the app's REST endpoints as a Retrofit service interface. Retrofit builds the
 * implementation at runtime, and each method maps to one relative path resolved against the base
 * URL given to the client. Each @Query argument is appended to the URL as a query parameter, and
 * each @Body argument is serialized by whatever converter the client was built with. Each method
 * returns an unstarted Call, which the caller runs once with enqueue or execute, and the response
 * body is converted into the type named in the Call. Every parameter is a String, so callers
 * format numbers, dates and IDs themselves. Many of the bulk-named endpoints send the same inputs
 * as their non-bulk counterparts plus a bulkCompanyID parameter.
 */
package com.evvetor.portsishys.API;

import com.evvetor.portsishys.Data;
import com.evvetor.portsishys.Models.reqModel.customerSave;
import com.evvetor.portsishys.Models.reqModel.lstOrderEdit;
import com.evvetor.portsishys.Models.reqModel.mdlAddDevice;
import com.evvetor.portsishys.Models.reqModel.orderDetail;
import com.evvetor.portsishys.Models.resModel.lstAllList;
import com.evvetor.portsishys.Models.resModel.lstCallerID;
import com.evvetor.portsishys.Models.resModel.lstCustomers;
import com.evvetor.portsishys.Models.resModel.lstDebtor;
import com.evvetor.portsishys.Models.resModel.lstGetBasket;
import com.evvetor.portsishys.Models.resModel.lstGetCustomerInfo;
import com.evvetor.portsishys.Models.resModel.lstGetDelivery;
import com.evvetor.portsishys.Models.resModel.lstGetDevice;
import com.evvetor.portsishys.Models.resModel.lstGetExpense;
import com.evvetor.portsishys.Models.resModel.lstGetMakeCollection;
import com.evvetor.portsishys.Models.resModel.lstGetRegion;
import com.evvetor.portsishys.Models.resModel.lstGunSonu;
import com.evvetor.portsishys.Models.resModel.lstHistoryOrder;
import com.evvetor.portsishys.Models.resModel.lstKasaDurumu;
import com.evvetor.portsishys.Models.resModel.lstLogin;
import com.evvetor.portsishys.Models.resModel.lstOrder;
import com.evvetor.portsishys.Models.resModel.lstPlate;
import com.evvetor.portsishys.Models.resModel.lstProduct;
import com.evvetor.portsishys.Models.resModel.lstProductReport;
import com.evvetor.portsishys.Models.resModel.lstRaporlar;
import com.evvetor.portsishys.Models.resModel.lstRegionReport;
import com.evvetor.portsishys.Models.resModel.lstResult;
import com.evvetor.portsishys.Models.resModel.mdlWashList;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Instances come from apiUtils.getApiDaoInterface, and yoneticiFragment stores the instance in
 * degiskenler.restService for later calls.
 */
public interface ServiceDaoInterface {

    //Rest service
    @GET("login")
    Call<lstLogin> login(
            @Query("activationCode") String activationKey,
            @Query("plate") String plate,
            @Query("versionCode") String versionCode,
            @Query("deviceID") String deviceID,
            @Query("pushToken") String pushToken,
            @Query("access_token") String accesToken
    );

    /**
     * The response is converted into a list of lstPlate, and firma is the only input.
     */
    @GET("getPlateList")
    Call<ArrayList<lstPlate>> getPlateList(
            @Query("firma") String firma
    );

    /**
     * Sends firma, makbuz and musteriID together and returns a single lstGetMakeCollection object
     * rather than a list.
     */
    @GET("getCollectionInfo")
    Call<lstGetMakeCollection> getCollectionInfo(
            @Query("firma") String firma,
            @Query("makbuz") String makbuz,
            @Query("musteriID") String musteriID
    );

    /**
     * The Java name differs from the path, so calling getOrder requests getOrderList. Retrofit
     * leaves a null argument out of the query string instead of sending it as text.
     */
    @GET("getOrderList")
    Call<ArrayList<lstOrder>> getOrder(
            @Query("firma") String firma,
            @Query("arac") String arac,
            @Query("date") String date
    );

    /**
     * Uses the same result type as getOrder, with bulkCompanyID added, so the same lstOrder
     * handling can process either response.
     */
    @GET("bulkGetOrderList")
    Call<ArrayList<lstOrder>> bulkGetOrderList(
            @Query("firma") String firma,
            @Query("arac") String arac,
            @Query("date") String date,
            @Query("bulkCompanyID") String bulkCompanyID
    );

    /**
     * Elements use the nested type mdlWashList.Order, which is also the element type of
     * bulkGetReadyList.
     */
    @GET("getReadyList")
    Call<ArrayList<mdlWashList.Order>> getReadyList(
            @Query("firma") String firma
    );

    @GET("getCallerID")
    Call<lstCallerID> getCallerID(
            @Query("firma") String firma,
            @Query("musteriID") String musteriID
    );

    /**
     * Sends the whole customerSave object as the request body with no query parameters, and
     * returns lstResult like most write endpoints here.
     */
    @POST("setCustomer")
    Call<lstResult> setCustomer(
            @Body customerSave customer
    );

    /**
     * Although this is a POST, every value goes in the query string and no request body is sent.
     * Because tutar is a String, the caller decides the number format the server receives.
     */
    @POST("makeCollectionDebtor")
    Call<lstResult> makeCollectionDebtor(
            @Query("firma") String firma,
            @Query("musteriID") String musteriID,
            @Query("arac") String arac,
            @Query("tutar") String tutar,
            @Query("odemeTuru") String odemeTuru
    );

    /**
     * Unlike most reads here, this one takes hash instead of firma, and limit is passed as text.
     */
    @GET("getCustomers")
    Call<ArrayList<lstCustomers>> getCustomers(
            @Query("hash") String hash,
            @Query("limit") String limit

    );

    /**
     * Takes exactly the same parameters as getCustomers, with no bulkCompanyID, so only the path
     * differs.
     */
    @GET("getBulkCustomers")
    Call<ArrayList<lstCustomers>> getBulkCustomers(
            @Query("hash") String hash,
            @Query("limit") String limit

    );

    /**
     * Returns one mdlWashList object rather than a list, and the nested mdlWashList.Order type is
     * reused by the ready-list endpoints.
     */
    @GET("getWashList")
    Call<mdlWashList> getWashList(
            @Query("firma") String firma
    );

    @GET("bulkGetWashList")
    Call<mdlWashList> bulkGetWashList(
            @Query("firma") String firma,
            @Query("bulkCompanyID") String bulkCompanyID
    );

    @GET("bulkGetReadyList")
    Call<ArrayList<mdlWashList.Order>> bulkGetReadyList(
            @Query("firma") String firma,
            @Query("bulkCompanyID") String bulkCompanyID
    );

    /**
     * Like makeCollectionDebtor, this POST sends all four values as query parameters and has no
     * body.
     */
    @POST("setExpense")
    Call<lstResult> setExpense(
            @Query("firma") String firma,
            @Query("kayitAdi") String kayitAdi,
            @Query("desc") String desc,
            @Query("tutar") String tutar
    );

    /**
     * Posts an orderDetail body, which is the same body type that bulkSetOrderDetail sends to a
     * different path.
     */
    @POST("setOrderDetail")
    Call<lstResult> setOrderDetail(
            @Body orderDetail detail
    );


    /**
     * sendWashList and sendReadyList have identical signatures, so a call made to the wrong one
     * still compiles.
     */
    @POST("sendWashList")
    Call<lstResult> sendWashList(
            @Query("firma") String firma,
            @Query("makbuz") String makbuz
    );

    @POST("sendReadyList")
    Call<lstResult> sendReadyList(
            @Query("firma") String firma,
            @Query("makbuz") String makbuz
    );

    @GET("customerSendMessage")
    Call<lstResult> customerSendMessage(
            @Query("firma") String firma,
            @Query("musteriID") String musteriID,
            @Query("makbuz") String makbuz
    );

    @GET("getProductList")
    Call<ArrayList<lstProduct>> getProductList(
            @Query("firma") String firma
    );

    /**
     * The location is sent under the name currentLocation, whereas the delivery Loc endpoints use
     * currentLoc. The wire names must stay as written.
     */
    @GET("getAllListLoc")
    Call<ArrayList<lstAllList>> getAllListLoc(
            @Query("firma") String firma,
            @Query("arac") String arac,
            @Query("currentLocation") String currentLocation
    );

    @GET("getAllList")
    Call<ArrayList<lstAllList>> getAllList(
            @Query("firma") String firma,
            @Query("arac") String arac
    );

    @GET("getGunSonu")
    Call<lstGunSonu> getGunSonu(
            @Query("firma") String firma,
            @Query("arac") String arac,
            @Query("tarih") String tarih
    );

    /**
     * Unlike the other lookups here, this one returns a list of Data. The key and value parameters
     * are forwarded as a pair.
     */
    @GET("searchCustomer")
    Call<ArrayList<Data>> searchCustomer(
            @Query("firma") String firma,
            @Query("key") String key,
            @Query("value") String value
    );

    /**
     * Takes the same values as makeCollectionDebtor except that makbuz replaces musteriID.
     */
    @POST("makeCollection")
    Call<lstResult> makeCollection(
            @Query("firma") String firma,
            @Query("makbuz") String makbuz,
            @Query("arac") String arac,
            @Query("tutar") String tutar,
            @Query("odemeTuru") String odemeTuru

    );

    @POST("sendDeliveryList")
    Call<lstResult> sendDeliveryList(
            @Query("firma") String firma,
            @Query("makbuz") String makbuz,
            @Query("arac") String arac

    );

    /**
     * Takes the same inputs as getDeliveryList plus the location, which is sent under the query
     * name currentLoc.
     */
    @GET("getDeliveryListLoc")
    Call<ArrayList<lstGetDelivery>> getDeliveryListLoc(
            @Query("firma") String firma,
            @Query("arac") String arac,
            @Query("currentLoc") String currentLoc,
            @Query("tarih") String tarih
    );

    @GET("getDeliveryList")
    Call<ArrayList<lstGetDelivery>> getDeliveryList(
            @Query("firma") String firma,
            @Query("arac") String arac,
            @Query("tarih") String tarih

    );

    @GET("getCustomerInfo")
    Call<lstGetCustomerInfo> getCustomerInfo(
            @Query("firma") String firma,
            @Query("musteriID") String musteriID
    );

    @GET("getDeviceList")
    Call<ArrayList<lstGetDevice>> getDeviceList(
            @Query("firma") String firma,
            @Query("activation_code") String activation_code
    );

    /**
     * Sends three separate codes. The admin code, the target device code and named_database are
     * all sent as query parameters on a GET.
     */
    @GET("deleteDevice")
    Call<lstResult> deleteDevice(
            @Query("admin_activation_code") String admin_activation_code,
            @Query("activation_code") String activation_code,
            @Query("named_database") String named_database
    );

    @POST("addDevice")
    Call<lstResult> addDevice(
            @Body mdlAddDevice addDevice
    );

    /**
     * Unlike most bulk endpoints, this one takes companyID and bulkCompany rather than
     * bulkCompanyID, on top of the orderCreate inputs.
     */
    @GET("bulkOrderCreate")
    Call<lstResult> bulkOrderCreate(
            @Query("firma") String firma,
            @Query("musteriID") String musteriID,
            @Query("plate") String plate,
            @Query("companyID") String companyID,
            @Query("bulkCompany") String bulkCompany
    );

    /**
     * The whole lstOrderEdit object travels as the POST body.
     */
    @POST("orderEdit")
    Call<lstResult> orderEdit(@Body lstOrderEdit lstEdit);

    @POST("bulkSetOrderDetail")
    Call<lstResult> bulkSetOrderDetail(@Body orderDetail detail);

    @GET("bulkGetAllList")
    Call<ArrayList<lstAllList>> bulkGetAllList(
            @Query("firma") String firma,
            @Query("arac") String arac,
            @Query("brandID") String brandID,
            @Query("bulkCompanyID") String bulkCompanyID
    );

    @GET("bulkGetGunSonu")
    Call<lstGunSonu> bulkGetGunSonu(
            @Query("firma") String firma,
            @Query("arac") String arac,
            @Query("tarih") String tarih,
            @Query("bulkCompanyID") String bulkCompanyID
    );

    @POST("bulkSendDYList")
    Call<lstResult> bulkSendDYList(
            @Query("firma") String firma,
            @Query("makbuz") String makbuz,
            @Query("arac") String arac
    );

    /**
     * The Java parameter currentLocation is sent on the wire as currentLoc.
     */
    @GET("bulkGetDeliveryListLoc")
    Call<ArrayList<lstGetDelivery>> bulkGetDeliveryListLoc(
            @Query("firma") String firma,
            @Query("arac") String arac,
            @Query("currentLoc") String currentLocation,
            @Query("bulkCompanyID") String bulkCompanyID
    );

    @GET("bulkGetAllListLoc")
    Call<ArrayList<lstAllList>> bulkGetAllListLoc(
            @Query("firma") String firma,
            @Query("arac") String arac,
            @Query("currentLocation") String currentLocation,
            @Query("bulkCompanyID") String bulkCompanyID
    );

    /**
     * Sends both brandID and bulkCompanyID along with the getDeliveryList inputs.
     */
    @GET("bulkGetDeliveryList")
    Call<ArrayList<lstGetDelivery>> bulkGetDeliveryList(
            @Query("firma") String firma,
            @Query("arac") String arac,
            @Query("tarih") String tarih,
            @Query("brandID") String brandID,
            @Query("bulkCompanyID") String bulkCompanyID
    );

    @GET("getBulkDebtor")
    Call<ArrayList<lstDebtor>> getBulkDebtor(
            @Query("firma") String firma,
            @Query("bulkCompanyID") String bulkCompanyID
    );

    @GET("getDebtor")
    Call<ArrayList<lstDebtor>> getDebtor(
            @Query("firma") String firma
    );

    @GET("orderCreate")
    Call<lstResult> orderCreate(
            @Query("firma") String firma,
            @Query("musteriID") String musteriID,
            @Query("plate") String plate
    );

    /**
     * Although declared as a POST, this call returns data as an lstGetBasket, and its inputs go in
     * the query string.
     */
    @POST("getBasket")
    Call<lstGetBasket> getBasket(
            @Query("firma") String firma,
            @Query("makbuz") String makbuz
    );

    /**
     * The range bounds go under the names date_one and date_two, in whatever date format the
     * caller builds.
     */
    @GET("getKasaDurumu")
    Call<lstKasaDurumu> getKasaDurumu(
            @Query("firma") String firma,
            @Query("date_one") String date_one,
            @Query("date_two") String date_two
    );

    @GET("orderDelete")
    Call<lstResult> orderDelete(
            @Query("firma") String firma,
            @Query("makbuz") String makbuz,
            @Query("activationCode") String activationCode
    );

    /**
     * orderList and allList are single strings, so the caller must encode any list into text
     * before calling.
     */
    @GET("orderPutting")
    Call<lstResult> orderPutting(
            @Query("firma") String firma,
            @Query("orderList") String orderList,
            @Query("allList") String allList
    );

    @GET("get_region_report")
    Call<ArrayList<lstRegionReport>> get_region_report(
            @Query("firma") String firma,
            @Query("tarih1") String tarih1,
            @Query("tarih2") String tarih2
    );

    @GET("getRegionList")
    Call<ArrayList<lstGetRegion>> getRegionList(
            @Query("firma") String firma
    );

    /**
     * islem, bolgeID and bolgeAdi are all sent on every call, and any that is null is left out of
     * the URL.
     */
    @GET("regionProc")
    Call<lstResult> regionProc(
            @Query("firma") String firma,
            @Query("bolgeID") String bolgeID,
            @Query("islem") String islem,
            @Query("bolgeAdi") String bolgeAdi
    );

    @GET("getExpenseType")
    Call<ArrayList<lstGetExpense>> getExpenseType(
            @Query("firma") String firma
    );

    @GET("get_product_rapor")
    Call<ArrayList<lstProductReport>> get_product_rapor(
            @Query("firma") String firma,
            @Query("tarih1") String tarih1,
            @Query("tarih2") String tarih2
    );

    /**
     * The query names tarihbir and tarihiki differ from the Java names tarih1 and tarih2, unlike
     * get_product_rapor, which sends tarih1 and tarih2.
     */
    @GET("getRaporlar")
    Call<lstRaporlar> getRaporlar(
            @Query("firma") String firma,
            @Query("tarihbir") String tarih1,
            @Query("tarihiki") String tarih2
    );

    @GET("getHistoryOrder")
    Call<ArrayList<lstHistoryOrder>> getHistoryOrder(
            @Query("firma") String firma,
            @Query("musteriID") String musteriID
    );

    /**
     * Sends six values on a GET, and any null among them is omitted from the query string.
     */
    @GET("productProc")
    Call<lstResult> productProc(
            @Query("firma") String firma,
            @Query("islem") String islem,
            @Query("id") String id,
            @Query("birimAdi") String birimAdi,
            @Query("fiyat") String fiyat,
            @Query("cins") String cins
    );

    /**
     * Takes database instead of firma. yoneticiFragment passes degiskenler.databasekode here and
     * reads the balance from the returned message.
     */
    @GET("getSmsAmount")
    Call<lstResult> getSmsAmount(
            @Query("database") String database
    );
}
