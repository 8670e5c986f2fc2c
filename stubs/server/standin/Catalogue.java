/*
 * Catalogue of the stand-in back end (see StandInServer): the seed data a real back end owns
 * (current app version, car groups with their price rules, the drivers and cars the stand-in's
 * driver side plays, tags, cancel reasons, cities, airports, flights, ads) and the calls answered
 * from it alone, with a plain placeholder for each picture it names. Everything else is created by requests and
 * kept by StandInServer.
 */
package standin;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.*;

import static standin.Json.*;

final class Catalogue {
    static final String JSON = """
    {
      "version": {"versionCode": 1, "versionName": "1.0.0", "note": "修复已知问题", "force": 0},
      "share": {"title": "出行", "description": "安全便捷的网约车出行"},
      "carGroups": [
        {"id": "g1", "groupName": "经济型", "groupPic": "/group/g1.png", "note": "5座经济车型", "tagList": ["实惠"],
         "startPrice": 10, "kmPrice": 1.8, "minutePrice": 0.4, "farKm": 15, "farPrice": 1.0, "nightPrice": 0.6},
        {"id": "g2", "groupName": "舒适型", "groupPic": "/group/g2.png", "note": "5座舒适车型", "tagList": ["舒适"],
         "startPrice": 14, "kmPrice": 2.5, "minutePrice": 0.5, "farKm": 15, "farPrice": 1.2, "nightPrice": 0.8},
        {"id": "g3", "groupName": "商务型", "groupPic": "/group/g3.png", "note": "7座商务车型", "tagList": ["宽敞"],
         "startPrice": 20, "kmPrice": 3.5, "minutePrice": 0.8, "farKm": 15, "farPrice": 1.5, "nightPrice": 1.0}
      ],
      "drivers": [
        {"uid": "d1", "username": "13900000001", "nikename": "王师傅", "level": 5, "gender": 1, "userHeader": null,
         "latitude": 39.9127, "longitude": 116.4030,
         "car": {"car_number": "c1", "car_pic": "/car/c1.png", "car_plate_number": "京A12345", "car_color": "白色", "car_model": "大众帕萨特", "car_brand": "大众"}},
        {"uid": "d2", "username": "13900000002", "nikename": "李师傅", "level": 4, "gender": 2, "userHeader": null,
         "latitude": 39.9050, "longitude": 116.3900,
         "car": {"car_number": "c2", "car_pic": "/car/c2.png", "car_plate_number": "京B67890", "car_color": "黑色", "car_model": "丰田凯美瑞", "car_brand": "丰田"}}
      ],
      "tags": [
        {"id": "t1", "type": 2, "name": "准时到达"}, {"id": "t2", "type": 2, "name": "车内整洁"},
        {"id": "t3", "type": 2, "name": "服务热情"}, {"id": "t4", "type": 2, "name": "驾驶平稳"},
        {"id": "t11", "type": 11, "name": "态度恶劣"}, {"id": "t12", "type": 11, "name": "接驾迟到"}, {"id": "t13", "type": 11, "name": "故意绕路"},
        {"id": "t21", "type": 12, "name": "车内脏乱"}, {"id": "t22", "type": 12, "name": "车辆与信息不符"}, {"id": "t23", "type": 12, "name": "车内有异味"},
        {"id": "t31", "type": 13, "name": "多收费用"}, {"id": "t32", "type": 13, "name": "路线不合理"}, {"id": "t33", "type": 13, "name": "危险驾驶"}
      ],
      "cancelReasons": [
        {"number": 1, "content": "行程有变，不需要用车了"}, {"number": 2, "content": "等待时间太长"},
        {"number": 3, "content": "司机要求取消"}, {"number": 4, "content": "其他原因"}
      ],
      "cities": [
        {"id": "110100", "code": "110100", "country": "中国", "province": "北京", "city": "北京", "district": "", "parent": "110000", "initial": "B", "hotCity": 1},
        {"id": "310100", "code": "310100", "country": "中国", "province": "上海", "city": "上海", "district": "", "parent": "310000", "initial": "S", "hotCity": 1},
        {"id": "440100", "code": "440100", "country": "中国", "province": "广东", "city": "广州", "district": "", "parent": "440000", "initial": "G", "hotCity": 1},
        {"id": "440300", "code": "440300", "country": "中国", "province": "广东", "city": "深圳", "district": "", "parent": "440000", "initial": "S", "hotCity": 1},
        {"id": "510100", "code": "510100", "country": "中国", "province": "四川", "city": "成都", "district": "", "parent": "510000", "initial": "C", "hotCity": 0},
        {"id": "330100", "code": "330100", "country": "中国", "province": "浙江", "city": "杭州", "district": "", "parent": "330000", "initial": "H", "hotCity": 0},
        {"id": "120100", "code": "120100", "country": "中国", "province": "天津", "city": "天津", "district": "", "parent": "120000", "initial": "T", "hotCity": 0},
        {"id": "610100", "code": "610100", "country": "中国", "province": "陕西", "city": "西安", "district": "", "parent": "610000", "initial": "X", "hotCity": 0}
      ],
      "airports": [
        {"id": "ap1", "code": "PEK", "name": "北京首都国际机场", "city": "北京", "location": [116.6031, 40.0799]},
        {"id": "ap2", "code": "SHA", "name": "上海虹桥国际机场", "city": "上海", "location": [121.3363, 31.1979]},
        {"id": "ap3", "code": "CAN", "name": "广州白云国际机场", "city": "广州", "location": [113.2988, 23.3924]}
      ],
      "flights": [
        {"flightNo": "CA1501", "from": "PEK", "to": "SHA", "departs": "08:30", "arrives": "10:40"},
        {"flightNo": "MU5102", "from": "SHA", "to": "PEK", "departs": "09:00", "arrives": "11:15"},
        {"flightNo": "CZ3108", "from": "CAN", "to": "PEK", "departs": "13:00", "arrives": "16:10"}
      ],
      "ads": [
        {"id": "a1", "title": "新用户专享", "text": "新用户首单立减", "pic": "/ad/a1.png", "url": "/page/ad?id=a1"},
        {"id": "a2", "title": "机场接送", "text": "提前预约，准时接送", "pic": "/ad/a2.png", "url": "/page/ad?id=a2"}
      ]
    }
    """;

    final Map<String, Object> seed = mp(Json.parse(JSON));
    final Map<String, Object> version = new LinkedHashMap<>(mp(seed.get("version")));

    /** The answer to a catalogue call, or null when k is not one. */
    Object answer(String k, Map<String, String> p, String host) {
        switch (k) {
            case "/user/getVersion": {
                long code = l(version.get("versionCode"));
                return ok(m("versionCode", code, "versionName", version.get("versionName"), "note", version.get("note"),
                        "url", host + "/download/app-" + version.get("versionName") + ".apk",
                        "isNew", l(p.get("versionCode")) >= code ? 1 : 0, "needPromotion", i(version.get("force"))));
            }
            case "/user/getAdList": {
                List<Object> ads = new ArrayList<>();
                for (Object o : ls(seed.get("ads"))) { Map<String, Object> ad = new LinkedHashMap<>(mp(o)); ad.put("url", host + ad.get("url")); ads.add(ad); }
                return ok(m("adList", ads));
            }
            case "/travel/mobile/getCarGroupList": return ok(m("carGroupList", groups(p)));
            case "/travel/mobile/getOrderDetailsUrl":
                return ok(m("restUrl", host + "/page/price?carGroupId=" + p.get("carGroupId") + "&exp_mileage=" + p.get("exp_mileage") + "&exp_time=" + p.get("exp_time")));
            case "/travel/mobile/getTagInfo": {
                List<Object> lists = new ArrayList<>();
                for (String t : String.valueOf(p.get("types")).split(",")) {
                    List<Object> l = new ArrayList<>();
                    for (Object tag : ls(seed.get("tags"))) if (t.trim().equals(String.valueOf(mp(tag).get("type")))) l.add(tag);
                    lists.add(l);
                }
                return ok(m("typeListList", lists));
            }
            case "/travel/mobile/getAllCancleReason": return ok(m("cancelSelectors", seed.get("cancelReasons")));
            case "/travel/mobile/getShareDownloadUrl": {
                Map<String, Object> sh = mp(seed.get("share"));
                return ok(m("restUrl", host + "/page/download", "title", sh.get("title"), "description", sh.get("description"), "picUrl", null));
            }
            case "/share/getCity": {
                Map<String, List<Object>> byInitial = new TreeMap<>();
                List<Object> hot = new ArrayList<>();
                for (Object c : ls(seed.get("cities"))) {
                    byInitial.computeIfAbsent(s(mp(c), "initial"), x -> new ArrayList<>()).add(c);
                    if (i(mp(c).get("hotCity")) == 1) hot.add(c);
                }
                return ok(m("titles", new ArrayList<>(byInitial.keySet()), "city", new ArrayList<>(byInitial.values()), "hotCityList", hot));
            }
            case "/share/getCityByName": {
                String name = String.valueOf(p.get("name")).trim();
                List<Object> l = new ArrayList<>();
                for (Object c : ls(seed.get("cities")))
                    if (!name.isEmpty() && (s(mp(c), "city").contains(name) || s(mp(c), "province").contains(name) || s(mp(c), "initial").equalsIgnoreCase(name))) l.add(c);
                return ok(m("city", l));
            }
            case "/travel/mobile/getFlightInfo": {
                long day;
                try { day = new SimpleDateFormat("yyyy-MM-dd").parse(String.valueOf(p.get("flightDate"))).getTime(); }
                catch (Exception e) { return err(1, "请选择正确的航班日期"); }
                List<Object> l = new ArrayList<>();
                for (Object f : ls(seed.get("flights"))) {
                    Map<String, Object> fl = mp(f), from = airport(s(fl, "from")), to = airport(s(fl, "to"));
                    if (s(fl, "flightNo").equalsIgnoreCase(String.valueOf(p.get("flightNo")).trim()))
                        l.add(m("flightNo", fl.get("flightNo"), "airFrom", from.get("city"), "airTo", to.get("city"), "airFromName", from.get("name"),
                                "airToName", to.get("name"), "airFromCode", from.get("code"), "airToCode", to.get("code"),
                                "planeStartTime", day + minutes(s(fl, "departs")) * 60000L, "planeEndTime", day + minutes(s(fl, "arrives")) * 60000L));
                }
                return l.isEmpty() ? err(1, "未查询到该航班信息") : ok(m("flightInfos", l));
            }
            case "/travel/mobile/findAirByAirportCode": {
                Map<String, Object> ap = airport(String.valueOf(p.get("code")).trim().toUpperCase());
                return ap == null ? err(1, "未查询到该机场信息") : ok(m("tabAirports", List.of(ap)));
            }
            default:
                return null;
        }
    }

    /** The web pages that catalogue answers link to (ad, download, price), or null. */
    String page(String name, Map<String, String> p, String host) {
        if (name.equals("ad")) for (Object a : ls(seed.get("ads"))) if (mp(a).get("id").equals(p.get("id"))) return html(s(mp(a), "title"), s(mp(a), "text"));
        if (name.equals("download"))
            return html(s(mp(seed.get("share")), "title"), "<a href=\"" + host + "/download/app-" + version.get("versionName") + ".apk\">下载</a>");
        Map<String, Object> g = group(p.get("carGroupId"));
        if (!name.equals("price") || g == null) return null;
        StringBuilder b = new StringBuilder();
        Map<String, Object> info = price(g, d(p.get("exp_mileage")) / 1000, Math.round(d(p.get("exp_time")) / 60), System.currentTimeMillis());
        for (Object it : ls(info.get("_items"))) b.append("<p>").append(mp(it).get("name")).append(" ").append(mp(it).get("value")).append("元</p>");
        return html(g.get("groupName") + " 预估 " + num(d(info.get("totalCost"))) + "元", b.toString());
    }

    /** A picture the seed data names (ads, car groups, cars): a plain placeholder in one colour of its own; else null. */
    byte[] picture(String path) {
        if (!JSON.contains("\"" + path + "\"")) return null;
        BufferedImage image = new BufferedImage(240, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 256f, 0.45f, 0.9f));
        g.fillRect(0, 0, 240, 200);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(image, "png", out); } catch (IOException e) { throw new IllegalStateException(e); }
        return out.toByteArray();
    }

    static String html(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    Map<String, Object> group(String id) {
        for (Object g : ls(seed.get("carGroups"))) if (mp(g).get("id").equals(id)) return mp(g);
        return null;
    }

    Map<String, Object> airport(String code) {
        for (Object a : ls(seed.get("airports"))) if (mp(a).get("code").equals(code)) return mp(a);
        return null;
    }

    /** The car groups with the estimated fare of the route in p (exp_mileage in metres, exp_time in seconds). */
    List<Object> groups(Map<String, String> p) {
        List<Object> l = new ArrayList<>();
        long at = l(p.get("appointment_time"));
        for (Object o : ls(seed.get("carGroups"))) {
            Map<String, Object> g = mp(o);
            l.add(m("id", g.get("id"), "name", g.get("groupName"), "groupName", g.get("groupName"), "pic", g.get("groupPic"), "note", g.get("note"),
                    "tagList", g.get("tagList"), "is_selected", false, "totalCost", price(g, d(p.get("exp_mileage")) / 1000,
                            Math.round(d(p.get("exp_time")) / 60), at > 0 ? at : System.currentTimeMillis()).get("totalCost")));
        }
        return l;
    }

    /** The fare of a trip of km kilometres and min minutes starting at the given time; _items are the five fare lines. */
    static Map<String, Object> price(Map<String, Object> g, double km, long min, long at) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(at);
        int h = c.get(Calendar.HOUR_OF_DAY);
        double start = d(g.get("startPrice")), kmCost = r2(km * d(g.get("kmPrice"))), timeCost = r2(min * d(g.get("minutePrice"))),
                far = r2(Math.max(0, km - d(g.get("farKm"))) * d(g.get("farPrice"))), night = h >= 23 || h < 5 ? r2(km * d(g.get("nightPrice"))) : 0;
        double total = r2(start + kmCost + timeCost + far + night);
        return m("minute", (double) min, "mileage", r2(km), "timeCost", timeCost, "kmCost", kmCost, "farCost", far, "nightCost", night,
                "startPrice", start, "totalCost", total, "_items", List.of(m("name", "时长费(" + min + "分钟)", "value", num(timeCost)),
                        m("name", "里程费(" + num(r2(km)) + "公里)", "value", num(kmCost)), m("name", "远途费", "value", num(far)),
                        m("name", "夜间费", "value", num(night)), m("name", "起步价", "value", num(start))));
    }

    private static long minutes(String hhmm) { return Long.parseLong(hhmm.substring(0, 2)) * 60 + Long.parseLong(hhmm.substring(3)); }
}
