/*
 * Holds a delivery address as plain strings and builds display text from it. getRegionText joins
 * the province, city and district names, getAddress appends the road, and isIncomplete checks the
 * fields an order needs before it can be placed. getName, getPhone, getAddressId and
 * getFullAddress only forward to other getters, so each pair always returns the same value.
 * Setters do no checks, so any field may be null.
 */
package com.cytavel.gifttalk.data.model.address;

/**
 * The receiver's address kept for the next order: name, phone, province/city/district and road.
 */
public class AddressModel {

    private String receiverName;
    private String receiverPhone;
    private String provinceId;
    private String provinceName;
    private String cityId;
    private String cityName;
    private String districtId;
    private String districtName;
    private String road;

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getName() {
        return getReceiverName();
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public String getPhone() {
        return getReceiverPhone();
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    /** The district the order ships to. */
    public String getId() {
        // The district id doubles as the address id, and getAddressId forwards here, so two
        // addresses in the same district return the same id.
        return districtId;
    }

    public String getAddressId() {
        return getId();
    }

    public String getRoad() {
        return road;
    }

    public void setRoad(String road) {
        this.road = road;
    }

    /** Province, city and district, e.g. "浙江 杭州 西湖区". */
    public String getRegionText() {
        StringBuilder builder = new StringBuilder();
        // Only non-empty names are joined, and the space goes in only once something is already
        // written, so there is no leading or doubled space: province "浙江", city null, district
        // "西湖区" gives "浙江 西湖区".
        for (String part : new String[]{provinceName, cityName, districtName}) {
            // A whitespace-only name has length above zero, so unlike in isEmpty it is still
            // appended.
            if (part != null && part.length() > 0) {
                if (builder.length() > 0) {
                    builder.append(" ");
                }
                builder.append(part);
            }
        }
        return builder.toString();
    }

    public String getAddress() {
        // The space is always inserted, so a null road leaves a trailing space and an empty region
        // leaves a leading one.
        return getRegionText() + " " + (road != null ? road : "");
    }

    public String getFullAddress() {
        return getAddress();
    }

    /** True while the name, the phone, the district or the road is missing. */
    public boolean isIncomplete() {
        // Province and city are not checked; only the district id is required of the region.
        return isEmpty(receiverName) || isEmpty(receiverPhone) || isEmpty(districtId) || isEmpty(road);
    }

    private static boolean isEmpty(String text) {
        // Null, "" and whitespace-only text all count as missing.
        return text == null || text.trim().length() == 0;
    }
}
