/*
 * Looks up entries cached in BaseMApplication: a sport type by its type code, and a province, city
 * and area from a region code whose first two and next two characters select province and city.
 * Both scan the cached lists linearly.
 */
package com.torritix.callteacherlib.tool;

import com.torritix.callteacherlib.base.BaseMApplication;
import com.torritix.callteacherlib.entity.Area;
import com.torritix.callteacherlib.entity.City;
import com.torritix.callteacherlib.entity.Province;
import com.torritix.callteacherlib.entity.SportType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通过指定的校验条件，返回指定类型
 *
 */
public class RetrieveUtil {
    /**
     * 通过运动类型id代码在{@code BaseMApplication}中查找对应的运动类型
     *
     * @param sportId 运动类型ID
     * @return 查询到时返回{@code SportType}类型，否则返回null
     */
    public static Object retrieveSport(String sportId) {
        // Null when the list is missing or empty; sportId must be non-null, as equals is called on
        // it. The first match is returned.
        List<SportType> sportTypes = BaseMApplication.getInstance().getSportTypes();
        if (sportTypes == null || sportTypes.isEmpty()) {
            return null;
        }
        for (SportType st : sportTypes) {
            if (sportId.equals(st.getType())) {
                return st;
            }
        }
        return null;
    }

    /**
     * 检测地址是否存在，包括省份、城市、和地区，并返回在{@code BaseMApplication}中存在的省份、城市、和区域列资源，如果传入的id代码不存在则为null.
     *
     * @param areaId
     * @return key=["province","city","area"],value=[Province,City,Area]
     */
    public static Map<String, Serializable> retrieveArea(String areaId) {
        Map<String, Serializable> infos = null;
        if (areaId != null && !areaId.equals("")) {
            // Example: "110105" splits into "11", "01", "05", so province "110000", city "110100"
            // and area "110105" are searched. The code needs at least four characters or substring
            // throws.
            String temp1 = areaId.substring(0, 2);
            String temp2 = areaId.substring(2, 4);
            String temp3 = areaId.substring(4);

            Province mProvince = null;
            City mCity = null;
            Area mArea = null;

            if (temp1 != null && !temp1.equals("")) {

                List<Province> province = BaseMApplication.getInstance().getProvinces();

                // No break, so with duplicate ids the last match in the list is kept.
                for (Province p : province) {
                    if (p.getProvinceid().equals(temp1 + "0000")) {
                        mProvince = p;
                    }
                }

                // A city part of "00" means the code names only a province; city and area stay
                // null.
                if (temp2 != null && !temp2.equals("00") && mProvince != null) {
                    // Cities are looked up under the province matched above; a province missing
                    // from the list leaves city and area null.
                    List<City> citys = BaseMApplication.getInstance().getCities(mProvince.getProvinceid());
                    for (City c : citys) {
                        if (c.getCityid().equals(temp1 + temp2 + "00")) {
                            mCity = c;
                        }
                    }

                    // Likewise "00" in the last part stops at the city.
                    if (temp3 != null && !temp3.equals("00") && mCity != null) {
                        List<Area> areas = BaseMApplication.getInstance().getAreas(mCity.getCityid());
                        for (Area a : areas) {
                            if (a.getAreaid().equals(temp1 + temp2 + temp3)) {
                                mArea = a;
                            }
                        }
                    }
                }
            }


            if (infos == null) {
                infos = new HashMap<String, Serializable>();
            }
            // The map always holds all three keys once areaId is non-empty, with null for parts
            // not found; a null or empty areaId returns null instead of a map.
            infos.put("province", mProvince);
            infos.put("city", mCity);
            infos.put("area", mArea);
        }

        return infos;
    }
}
