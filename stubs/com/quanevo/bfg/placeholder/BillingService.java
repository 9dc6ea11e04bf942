package com.quanevo.bfg.placeholder;

import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for the store's billing, which can't be had here. It answers unpaid: no item details,
 * no purchase goes through, nothing is owned or consumed.
 */
public class BillingService
{
    private void answer(String a_srRequest, String a_srAnswer)
    {
        Log.i("BillingService", a_srRequest + ": " + a_srAnswer);
    }

    public void requestDetails(String[] a_ItemIds, String a_srType)
    {
        answer("details of " + Arrays.toString(a_ItemIds) + " " + a_srType, "none");
    }

    public void purchase(String a_srSKU, String a_srUserData)
    {
        answer("purchase " + a_srSKU + " (" + a_srUserData + ")", "not paid");
    }

    public void consume(String a_srToken)
    {
        answer("consume " + a_srToken, "nothing owned");
    }

    public void getPurchases()
    {
        answer("purchases", "none owned");
    }
}
