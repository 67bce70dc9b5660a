/*
 * Holds the minimum and maximum of a product's fixed price, selling price and discount, and
 * formats them as display text. Both price methods put a currency string from resources in front
 * and print two decimals. They show one value when min equals max and a min-max range otherwise.
 * getDiscountRegion prints discounts with one decimal and returns an empty string when hasDiscount
 * is false.
 */
package com.cytavel.gifttalk.bean.shop;

import android.content.Context;

import com.cytavel.gifttalk.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class PriceInfo {
    private float minFixedPrice;
    private float maxFixedPrice;
    private float minPrice;
    private float maxPrice;
    private float minDiscount;
    private float maxDiscount;

    public PriceInfo(){
    }
    public PriceInfo(float minFixedPrice, float maxFixedPrice, float minPrice, float maxPrice, float minDiscount, float maxDiscount) {
        this.minFixedPrice = minFixedPrice;
        this.maxFixedPrice = maxFixedPrice;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
        this.minDiscount = minDiscount;
        this.maxDiscount = maxDiscount;
    }
    public float getMinFixedPrice() {
        return minFixedPrice;
    }

    public void setMinFixedPrice(float minFixedPrice) {
        this.minFixedPrice = minFixedPrice;
    }

    public float getMaxFixedPrice() {
        return maxFixedPrice;
    }

    public void setMaxFixedPrice(float maxFixedPrice) {
        this.maxFixedPrice = maxFixedPrice;
    }

    public float getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(float minPrice) {
        this.minPrice = minPrice;
    }

    public float getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(float maxPrice) {
        this.maxPrice = maxPrice;
    }

    public float getMinDiscount() {
        return minDiscount;
    }

    public void setMinDiscount(float minDiscount) {
        this.minDiscount = minDiscount;
    }

    public float getMaxDiscount() {
        return maxDiscount;
    }

    public void setMaxDiscount(float maxDiscount) {
        this.maxDiscount = maxDiscount;
    }

    @Override
    public String toString() {
        return "PriceInfo{" +
                "minFixedPrice=" + minFixedPrice +
                ", maxFixedPrice=" + maxFixedPrice +
                ", minPrice=" + minPrice +
                ", maxPrice=" + maxPrice +
                ", minDiscount=" + minDiscount +
                ", maxDiscount=" + maxDiscount +
                '}';
    }

    /**
     * Uses exact float comparison. It is true when the two discounts differ or the maximum is not
     * 10: 8 and 10 give true, 9 and 9 give true, and only 10 and 10 give false.
     */
    public boolean hasDiscount(){
        return  maxDiscount!=minDiscount||maxDiscount!=10;
    }

    public String getPriceRegion(Context context){
        // "#0.00" prints two decimals and at least one integer digit, so 5 becomes "5.00" and 0.5
        // becomes "0.50".
        DecimalFormat df = new DecimalFormat("#0.00");
        StringBuilder builder = new StringBuilder();
        builder.append(context.getResources().getString(R.string.yuan)).append(df.format(minPrice));
        // Uses exact float comparison. A min of 12.5 and max of 30 give the prefix plus
        // "12.50-30.00", while 12.5 and 12.5 give the prefix plus "12.50".
        if(maxPrice!=minPrice)
            builder.append("-").append(df.format(maxPrice));
        return builder.toString();
    }

    /**
     * Same format as getPriceRegion, applied to the fixed prices.
     */
    public String getFixPriceRegion(Context context){
        DecimalFormat df = new DecimalFormat("#0.00");
        StringBuilder builder = new StringBuilder();
        builder.append(context.getResources().getString(R.string.yuan)).append(df.format(minFixedPrice));
        if(maxFixedPrice!=minFixedPrice)
            builder.append("-").append(df.format(maxFixedPrice));
        return builder.toString();
    }

    public String getDiscountRegion(){
        String discountRegion = "";
        // The text starts from minDiscount. For example, 8 and 9.5 give "8.0折-9.5折".
        if(hasDiscount()){
            DecimalFormat df = new DecimalFormat("#0.0");
            // HALF_DOWN sets how values between two tenths round under "#0.0"; for example, 8.52
            // prints as "8.5".
            df.setRoundingMode(RoundingMode.HALF_DOWN);
            StringBuilder sb = new StringBuilder();
            String maxDisStr = df.format(maxDiscount);
            String minDisStr = df.format(minDiscount);
            sb.append(minDisStr).append("折");
            // The comparison is on the formatted text, so discounts that round to the same tenth,
            // such as 8.5 and 8.52, show as a single "8.5折".
            if(!minDisStr.equals(maxDisStr))
                sb.append("-").append(maxDisStr).append("折");
            discountRegion = sb.toString();
        }

        return discountRegion;
    }
}
