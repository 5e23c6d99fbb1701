/*
 * Holds lookup tables that map numeric ids to display names for gender, persona, identity,
 * industry, and regions with their cities, shared through one eagerly created instance. Lists from
 * the server enter through applyPayload, which replaces each table whose list is non-empty and
 * leaves the others untouched. Every read method first calls loadDefaults, which refills all five
 * tables from built-in entries whenever the region table has fewer than five entries, so the first
 * read on an empty manager fills everything lazily. Reads then scan a table by name for an id,
 * look up an id for its name, or return the live table itself.
 */
package com.pelvavik.fanscat.utils;

import android.util.SparseArray;

import com.pelvavik.fanscat.model.DictItem;
import com.pelvavik.fanscat.model.ProfileOptions;
import com.pelvavik.fanscat.model.RegionInfo;

/**
 * All five tables are fields of this one object and none is ever reassigned, so every update
 * clears and refills the same SparseArray instances in place, and references handed out earlier
 * stay valid and see the new contents.
 */
public class DictionaryManager {
    /**
     * Created when the class is initialised, so getInstance never returns null and needs no lazy
     * check; every caller shares this one set of tables.
     */
    private static DictionaryManager instance = new DictionaryManager();
    /**
     * Set by every applyPayload call, including one with a null payload; the fallback check in
     * loadDefaults looks at the region count, not at this flag.
     */
    private boolean loaded;
    /**
     * Each table is keyed by its item's id; SparseArray keeps keys sorted, so keyAt walks ids in
     * ascending order and a repeated id overwrites the earlier entry.
     */
    private SparseArray<DictItem> genders = new SparseArray<>();
    /**
     * Filled from the payload's tags list, not from tagDicts, which goes to identities.
     */
    private SparseArray<DictItem> personas = new SparseArray<>();
    /**
     * Filled from the payload's tagDicts list.
     */
    private SparseArray<DictItem> identities = new SparseArray<>();
    /**
     * Filled from the payload's industryDicts list.
     */
    private SparseArray<DictItem> industries = new SparseArray<>();
    /**
     * Top-level regions, each carrying its own ordered city list in subRegions; the size of this
     * table is what loadDefaults checks, so it decides when all five tables fall back to the
     * built-in entries.
     */
    private SparseArray<RegionInfo> regions = new SparseArray<>();

    /**
     * Returns the shared instance; there is no other way to reach the tables, so every caller
     * reads and writes the same data.
     */
    public static DictionaryManager getInstance() {
        return instance;
    }

    /**
     * Copies server-supplied lists into the tables, one list per table: industryDicts to
     * industries, tagDicts to identities, regionList to regions, sexOptions to genders and tags to
     * personas. Callers may invoke it before or after any getter, because getters only fall back
     * to defaults when regions is under five.
     */
    public void applyPayload(ProfileOptions opt) {
        // A null payload changes no table and only sets the loaded flag.
        if (opt != null) {
            // size() is called on each list, so every list of a non-null payload must itself be
            // non-null; an empty list means keep the table's current contents rather than empty
            // it.
            if (opt.industryDicts.size() > 0) {
                // Clearing before refilling drops ids the new list no longer carries; without it,
                // stale entries from defaults or an earlier payload would survive beside the new
                // ones.
                industries.clear();
                for (DictItem item : opt.industryDicts) {
                    // Stored by the item's own id, so a duplicate id in the list keeps the later
                    // item.
                    industries.put(item.id, item);
                }
            }
            if (opt.tagDicts.size() > 0) {
                identities.clear();
                for (DictItem item : opt.tagDicts) {
                    identities.put(item.id, item);
                }
            }
            // A region list of one to four entries is stored, but the next getter's loadDefaults
            // sees fewer than five and overwrites all five tables. For example, a payload with 3
            // regions and 20 industries leaves 34 default regions and 14 default industries after
            // the first read.
            if (opt.regionList.size() > 0) {
                regions.clear();
                for (RegionInfo region : opt.regionList) {
                    // Each RegionInfo is stored as given, with whatever city list it arrived with;
                    // getCityId and getRegionCityName later read that list directly.
                    regions.put(region.id, region);
                }
            }
            // Replaces genders only when the payload actually carries options.
            if (opt.sexOptions.size() > 0) {
                genders.clear();
                for (DictItem item : opt.sexOptions) {
                    genders.put(item.id, item);
                }
            }
            // The tags list feeds personas; tagDicts handled above feeds identities, so keep the
            // two apart when editing.
            if (opt.tags.size() > 0) {
                personas.clear();
                for (DictItem item : opt.tags) {
                    personas.put(item.id, item);
                }
            }
        }
        // Reached on both branches, so the flag is true after any call, even one that changed
        // nothing.
        loaded = true;
    }

    /**
     * Fills all five tables with built-in entries when fewer than five regions are loaded, and
     * does nothing otherwise. Every getter calls it first, so it must stay cheap in the common
     * case, which is a single size check once defaults or a large enough payload are in place.
     */
    public void loadDefaults() {
        // The only trigger is the region count; gender, persona, identity and industry tables are
        // overwritten here even if a payload had filled them, whenever regions is short.
        if (regions.size() < 5) {
            // Identity defaults use ids 1 to 12; a later payload with different ids replaces them
            // wholesale rather than merging.
            identities.clear();
            identities.put(1, new DictItem(1, "在校学生"));
            identities.put(2, new DictItem(2, "宝妈宝爸"));
            identities.put(3, new DictItem(3, "上班族"));
            identities.put(4, new DictItem(4, "职场白领"));
            identities.put(5, new DictItem(5, "企业高管"));
            identities.put(6, new DictItem(6, "自由职业"));
            identities.put(7, new DictItem(7, "普通网民"));
            identities.put(8, new DictItem(8, "网购达人"));
            identities.put(9, new DictItem(9, "股市股民"));
            identities.put(10, new DictItem(10, "供货商"));
            identities.put(11, new DictItem(11, "代理商"));
            identities.put(12, new DictItem(12, "分销商"));
            // Two gender entries with ids 1 and 2, so getGenderName(0) or getGenderName(3) return
            // an empty string.
            genders.clear();
            genders.put(1, new DictItem(1, "帅哥"));
            genders.put(2, new DictItem(2, "美女"));
            // The same label can sit in more than one table under different ids, e.g. the student
            // label is identity 1 but persona 2, so an id only means something within its own
            // table.
            personas.clear();
            personas.put(1, new DictItem(1, "高级白领"));
            personas.put(2, new DictItem(2, "在校学生"));
            personas.put(3, new DictItem(3, "普通网民"));
            personas.put(4, new DictItem(4, "文艺青年"));
            personas.put(5, new DictItem(5, "企业高管"));
            // Industry defaults use ids 1 to 14.
            industries.clear();
            industries.put(1, new DictItem(1, "学生"));
            industries.put(2, new DictItem(2, "金融业"));
            industries.put(3, new DictItem(3, "电商"));
            industries.put(4, new DictItem(4, "医疗"));
            industries.put(5, new DictItem(5, "IT互联网"));
            industries.put(6, new DictItem(6, "房地产"));
            industries.put(7, new DictItem(7, "餐饮服务"));
            industries.put(8, new DictItem(8, "服装行业"));
            industries.put(9, new DictItem(9, "销售行业"));
            industries.put(10, new DictItem(10, "教育培训"));
            industries.put(11, new DictItem(11, "文化娱乐"));
            industries.put(12, new DictItem(12, "个体经营"));
            industries.put(13, new DictItem(13, "事业单位"));
            industries.put(14, new DictItem(14, "美容养生"));
            // Each following block builds one top-level RegionInfo, appends its cities in display
            // order, then stores it under its own id.
            regions.clear();
            // The local variable is reused for every region; each put has already stored the
            // previous object, so reassigning the variable does not alter what is in the table.
            RegionInfo region = new RegionInfo(2, "北京");
            region.subRegions.add(new DictItem(3, "北京市"));
            // Keyed by region.id rather than a repeated literal, so the key and the stored
            // object's id always agree.
            regions.put(region.id, region);
            region = new RegionInfo(22, "上海");
            region.subRegions.add(new DictItem(23, "上海市"));
            regions.put(region.id, region);
            region = new RegionInfo(44, "天津");
            region.subRegions.add(new DictItem(45, "天津市"));
            regions.put(region.id, region);
            region = new RegionInfo(66, "重庆");
            region.subRegions.add(new DictItem(67, "重庆市"));
            regions.put(region.id, region);
            // Region and city ids share one numbering space here, with each region's cities taking
            // ids just above the region's own id.
            region = new RegionInfo(110, "河北");
            region.subRegions.add(new DictItem(111, "石家庄市"));
            region.subRegions.add(new DictItem(137, "唐山市"));
            region.subRegions.add(new DictItem(160, "秦皇岛市"));
            region.subRegions.add(new DictItem(171, "邯郸市"));
            region.subRegions.add(new DictItem(193, "邢台市"));
            region.subRegions.add(new DictItem(214, "保定市"));
            region.subRegions.add(new DictItem(242, "张家口市"));
            region.subRegions.add(new DictItem(264, "承德市"));
            region.subRegions.add(new DictItem(277, "沧州市"));
            region.subRegions.add(new DictItem(295, "廊坊市"));
            region.subRegions.add(new DictItem(309, "衡水市"));
            regions.put(region.id, region);
            region = new RegionInfo(322, "山西");
            region.subRegions.add(new DictItem(323, "太原市"));
            region.subRegions.add(new DictItem(335, "大同市"));
            region.subRegions.add(new DictItem(348, "阳泉市"));
            region.subRegions.add(new DictItem(355, "长治市"));
            region.subRegions.add(new DictItem(371, "晋城市"));
            region.subRegions.add(new DictItem(379, "朔州市"));
            region.subRegions.add(new DictItem(387, "晋中市"));
            region.subRegions.add(new DictItem(400, "运城市"));
            region.subRegions.add(new DictItem(415, "忻州市"));
            region.subRegions.add(new DictItem(431, "临汾市"));
            region.subRegions.add(new DictItem(450, "吕梁市"));
            regions.put(region.id, region);
            region = new RegionInfo(465, "河南");
            region.subRegions.add(new DictItem(466, "郑州市"));
            region.subRegions.add(new DictItem(485, "开封市"));
            region.subRegions.add(new DictItem(497, "洛阳市"));
            region.subRegions.add(new DictItem(515, "平顶山市"));
            region.subRegions.add(new DictItem(527, "安阳市"));
            region.subRegions.add(new DictItem(538, "鹤壁市"));
            region.subRegions.add(new DictItem(545, "新乡市"));
            region.subRegions.add(new DictItem(559, "焦作市"));
            region.subRegions.add(new DictItem(574, "濮阳市"));
            region.subRegions.add(new DictItem(582, "许昌市"));
            region.subRegions.add(new DictItem(590, "漯河市"));
            region.subRegions.add(new DictItem(597, "三门峡市"));
            region.subRegions.add(new DictItem(605, "南阳市"));
            region.subRegions.add(new DictItem(620, "商丘市"));
            region.subRegions.add(new DictItem(632, "信阳市"));
            region.subRegions.add(new DictItem(645, "周口市"));
            region.subRegions.add(new DictItem(657, "驻马店市"));
            region.subRegions.add(new DictItem(669, "济源市"));
            regions.put(region.id, region);
            region = new RegionInfo(672, "辽宁");
            region.subRegions.add(new DictItem(673, "沈阳市"));
            region.subRegions.add(new DictItem(692, "大连市"));
            region.subRegions.add(new DictItem(716, "鞍山市"));
            region.subRegions.add(new DictItem(726, "抚顺市"));
            region.subRegions.add(new DictItem(735, "本溪市"));
            region.subRegions.add(new DictItem(743, "丹东市"));
            region.subRegions.add(new DictItem(756, "锦州市"));
            region.subRegions.add(new DictItem(765, "营口市"));
            region.subRegions.add(new DictItem(773, "阜新市"));
            region.subRegions.add(new DictItem(782, "辽阳市"));
            region.subRegions.add(new DictItem(791, "盘锦市"));
            region.subRegions.add(new DictItem(797, "铁岭市"));
            region.subRegions.add(new DictItem(808, "朝阳市"));
            region.subRegions.add(new DictItem(817, "葫芦岛市"));
            regions.put(region.id, region);
            region = new RegionInfo(825, "吉林");
            region.subRegions.add(new DictItem(826, "长春市"));
            region.subRegions.add(new DictItem(847, "吉林市"));
            region.subRegions.add(new DictItem(859, "四平市"));
            region.subRegions.add(new DictItem(868, "辽源市"));
            region.subRegions.add(new DictItem(874, "通化市"));
            region.subRegions.add(new DictItem(883, "白山市"));
            region.subRegions.add(new DictItem(892, "松原市"));
            region.subRegions.add(new DictItem(899, "白城市"));
            region.subRegions.add(new DictItem(906, "延边朝鲜族自治州"));
            regions.put(region.id, region);
            region = new RegionInfo(916, "黑龙江");
            region.subRegions.add(new DictItem(917, "哈尔滨市"));
            region.subRegions.add(new DictItem(937, "齐齐哈尔市"));
            region.subRegions.add(new DictItem(955, "鸡西市"));
            region.subRegions.add(new DictItem(966, "鹤岗市"));
            region.subRegions.add(new DictItem(975, "双鸭山市"));
            region.subRegions.add(new DictItem(985, "大庆市"));
            region.subRegions.add(new DictItem(996, "伊春市"));
            region.subRegions.add(new DictItem(1015, "佳木斯市"));
            region.subRegions.add(new DictItem(1028, "七台河市"));
            region.subRegions.add(new DictItem(1034, "牡丹江市"));
            region.subRegions.add(new DictItem(1046, "黑河市"));
            region.subRegions.add(new DictItem(1055, "绥化市"));
            region.subRegions.add(new DictItem(1067, "大兴安岭地区"));
            region.subRegions.add(new DictItem(1076, "垦区"));
            regions.put(region.id, region);
            region = new RegionInfo(1087, "内蒙古");
            region.subRegions.add(new DictItem(1088, "呼和浩特市"));
            region.subRegions.add(new DictItem(1099, "包头市"));
            region.subRegions.add(new DictItem(1111, "乌海市"));
            region.subRegions.add(new DictItem(1116, "赤峰市"));
            region.subRegions.add(new DictItem(1130, "通辽市"));
            region.subRegions.add(new DictItem(1140, "鄂尔多斯市"));
            region.subRegions.add(new DictItem(1150, "呼伦贝尔市"));
            region.subRegions.add(new DictItem(1165, "巴彦淖尔市"));
            region.subRegions.add(new DictItem(1174, "乌兰察布市"));
            region.subRegions.add(new DictItem(1187, "兴安盟"));
            region.subRegions.add(new DictItem(1195, "锡林郭勒盟"));
            region.subRegions.add(new DictItem(1209, "阿拉善盟"));
            regions.put(region.id, region);
            region = new RegionInfo(1214, "江苏");
            region.subRegions.add(new DictItem(1215, "南京市"));
            region.subRegions.add(new DictItem(1229, "无锡市"));
            region.subRegions.add(new DictItem(1240, "徐州市"));
            region.subRegions.add(new DictItem(1254, "常州市"));
            region.subRegions.add(new DictItem(1263, "苏州市"));
            region.subRegions.add(new DictItem(1280, "南通市"));
            region.subRegions.add(new DictItem(1292, "连云港市"));
            region.subRegions.add(new DictItem(1301, "淮安市"));
            region.subRegions.add(new DictItem(1311, "盐城市"));
            region.subRegions.add(new DictItem(1322, "扬州市"));
            region.subRegions.add(new DictItem(1333, "镇江市"));
            region.subRegions.add(new DictItem(1343, "泰州市"));
            region.subRegions.add(new DictItem(1351, "宿迁市"));
            regions.put(region.id, region);
            region = new RegionInfo(1361, "山东");
            region.subRegions.add(new DictItem(1362, "济南市"));
            region.subRegions.add(new DictItem(1374, "青岛市"));
            region.subRegions.add(new DictItem(1389, "淄博市"));
            region.subRegions.add(new DictItem(1400, "枣庄市"));
            region.subRegions.add(new DictItem(1408, "东营市"));
            region.subRegions.add(new DictItem(1417, "烟台市"));
            region.subRegions.add(new DictItem(1432, "潍坊市"));
            region.subRegions.add(new DictItem(1447, "济宁市"));
            region.subRegions.add(new DictItem(1461, "泰安市"));
            region.subRegions.add(new DictItem(1469, "威海市"));
            region.subRegions.add(new DictItem(1477, "日照市"));
            region.subRegions.add(new DictItem(1483, "莱芜市"));
            region.subRegions.add(new DictItem(1487, "临沂市"));
            region.subRegions.add(new DictItem(1501, "德州市"));
            region.subRegions.add(new DictItem(1516, "聊城市"));
            region.subRegions.add(new DictItem(1526, "滨州市"));
            region.subRegions.add(new DictItem(1538, "菏泽市"));
            regions.put(region.id, region);
            region = new RegionInfo(1549, "安徽");
            region.subRegions.add(new DictItem(1550, "合肥市"));
            region.subRegions.add(new DictItem(1569, "芜湖市"));
            region.subRegions.add(new DictItem(1587, "蚌埠市"));
            region.subRegions.add(new DictItem(1609, "淮南市"));
            region.subRegions.add(new DictItem(1617, "马鞍山市"));
            region.subRegions.add(new DictItem(1626, "淮北市"));
            region.subRegions.add(new DictItem(1632, "铜陵市"));
            region.subRegions.add(new DictItem(1638, "安庆市"));
            region.subRegions.add(new DictItem(1652, "黄山市"));
            region.subRegions.add(new DictItem(1665, "滁州市"));
            region.subRegions.add(new DictItem(1675, "阜阳市"));
            region.subRegions.add(new DictItem(1686, "宿州市"));
            region.subRegions.add(new DictItem(1693, "巢湖市"));
            region.subRegions.add(new DictItem(1700, "六安市"));
            region.subRegions.add(new DictItem(1711, "亳州市"));
            region.subRegions.add(new DictItem(1717, "池州市"));
            region.subRegions.add(new DictItem(1727, "宣城市"));
            regions.put(region.id, region);
            region = new RegionInfo(1735, "浙江");
            region.subRegions.add(new DictItem(1736, "杭州市"));
            region.subRegions.add(new DictItem(1751, "宁波市"));
            region.subRegions.add(new DictItem(1764, "温州市"));
            region.subRegions.add(new DictItem(1777, "嘉兴市"));
            region.subRegions.add(new DictItem(1788, "湖州市"));
            region.subRegions.add(new DictItem(1797, "绍兴市"));
            region.subRegions.add(new DictItem(1805, "金华市"));
            region.subRegions.add(new DictItem(1817, "衢州市"));
            region.subRegions.add(new DictItem(1826, "舟山市"));
            region.subRegions.add(new DictItem(1832, "台州市"));
            region.subRegions.add(new DictItem(1843, "丽水市"));
            regions.put(region.id, region);
            region = new RegionInfo(1854, "福建");
            region.subRegions.add(new DictItem(1855, "福州市"));
            region.subRegions.add(new DictItem(1871, "厦门市"));
            region.subRegions.add(new DictItem(1879, "莆田市"));
            region.subRegions.add(new DictItem(1886, "三明市"));
            region.subRegions.add(new DictItem(1900, "泉州市"));
            region.subRegions.add(new DictItem(1914, "漳州市"));
            region.subRegions.add(new DictItem(1927, "南平市"));
            region.subRegions.add(new DictItem(1939, "龙岩市"));
            region.subRegions.add(new DictItem(1948, "宁德市"));
            regions.put(region.id, region);
            region = new RegionInfo(1960, "湖北");
            region.subRegions.add(new DictItem(1961, "武汉市"));
            region.subRegions.add(new DictItem(1977, "黄石市"));
            region.subRegions.add(new DictItem(1985, "十堰市"));
            region.subRegions.add(new DictItem(1998, "宜昌市"));
            region.subRegions.add(new DictItem(2029, "荆州市"));
            region.subRegions.add(new DictItem(2040, "荆门市"));
            region.subRegions.add(new DictItem(2047, "鄂州市"));
            region.subRegions.add(new DictItem(2052, "孝感市"));
            region.subRegions.add(new DictItem(2061, "黄冈市"));
            region.subRegions.add(new DictItem(2074, "咸宁市"));
            region.subRegions.add(new DictItem(2083, "随州市"));
            region.subRegions.add(new DictItem(2088, "恩施市"));
            region.subRegions.add(new DictItem(2098, "江汉市"));
            region.subRegions.add(new DictItem(2101, "潜江市"));
            region.subRegions.add(new DictItem(2104, "天门市"));
            region.subRegions.add(new DictItem(2107, "神农架林区"));
            region.subRegions.add(new DictItem(2110, "襄阳市"));
            regions.put(region.id, region);
            region = new RegionInfo(2118, "湖南");
            region.subRegions.add(new DictItem(2119, "长沙市"));
            region.subRegions.add(new DictItem(2129, "株洲市"));
            region.subRegions.add(new DictItem(2141, "湘潭市"));
            region.subRegions.add(new DictItem(2148, "衡阳市"));
            region.subRegions.add(new DictItem(2162, "邵阳市"));
            region.subRegions.add(new DictItem(2176, "岳阳市"));
            region.subRegions.add(new DictItem(2187, "常德市"));
            region.subRegions.add(new DictItem(2198, "张家界市"));
            region.subRegions.add(new DictItem(2204, "益阳市"));
            region.subRegions.add(new DictItem(2215, "郴州市"));
            region.subRegions.add(new DictItem(2228, "永州市"));
            region.subRegions.add(new DictItem(2243, "怀化市"));
            region.subRegions.add(new DictItem(2257, "娄底市"));
            region.subRegions.add(new DictItem(2266, "湘西土家族苗族自治州"));
            regions.put(region.id, region);
            region = new RegionInfo(2276, "广东");
            region.subRegions.add(new DictItem(2277, "广州市"));
            region.subRegions.add(new DictItem(2293, "韶关市"));
            region.subRegions.add(new DictItem(2305, "深圳市"));
            region.subRegions.add(new DictItem(2316, "珠海市"));
            region.subRegions.add(new DictItem(2323, "汕头市"));
            region.subRegions.add(new DictItem(2332, "佛山市"));
            region.subRegions.add(new DictItem(2340, "江门市"));
            region.subRegions.add(new DictItem(2349, "湛江市"));
            region.subRegions.add(new DictItem(2361, "茂名市"));
            region.subRegions.add(new DictItem(2369, "肇庆市"));
            region.subRegions.add(new DictItem(2379, "惠州市"));
            region.subRegions.add(new DictItem(2389, "梅州市"));
            region.subRegions.add(new DictItem(2399, "汕尾市"));
            region.subRegions.add(new DictItem(2406, "河源市"));
            region.subRegions.add(new DictItem(2414, "阳江市"));
            region.subRegions.add(new DictItem(2420, "清远市"));
            region.subRegions.add(new DictItem(2430, "东莞市"));
            region.subRegions.add(new DictItem(2433, "中山市"));
            region.subRegions.add(new DictItem(2436, "潮州市"));
            region.subRegions.add(new DictItem(2442, "揭阳市"));
            region.subRegions.add(new DictItem(2453, "云浮市"));
            regions.put(region.id, region);
            region = new RegionInfo(2460, "广西");
            region.subRegions.add(new DictItem(2461, "南宁市"));
            region.subRegions.add(new DictItem(2475, "柳州市"));
            region.subRegions.add(new DictItem(2493, "桂林市"));
            region.subRegions.add(new DictItem(2512, "梧州市"));
            region.subRegions.add(new DictItem(2521, "北海市"));
            region.subRegions.add(new DictItem(2527, "防城港市"));
            region.subRegions.add(new DictItem(2533, "钦州市"));
            region.subRegions.add(new DictItem(2539, "贵港市"));
            region.subRegions.add(new DictItem(2546, "玉林市"));
            region.subRegions.add(new DictItem(2556, "百色市"));
            region.subRegions.add(new DictItem(2570, "贺州市"));
            region.subRegions.add(new DictItem(2577, "河池市"));
            region.subRegions.add(new DictItem(2590, "来宾市"));
            region.subRegions.add(new DictItem(2598, "崇左市"));
            regions.put(region.id, region);
            region = new RegionInfo(2607, "江西");
            region.subRegions.add(new DictItem(2608, "南昌市"));
            region.subRegions.add(new DictItem(2627, "景德镇市"));
            region.subRegions.add(new DictItem(2633, "萍乡市"));
            region.subRegions.add(new DictItem(2640, "九江市"));
            region.subRegions.add(new DictItem(2656, "新余市"));
            region.subRegions.add(new DictItem(2663, "鹰潭市"));
            region.subRegions.add(new DictItem(2668, "赣州市"));
            region.subRegions.add(new DictItem(2691, "吉安市"));
            region.subRegions.add(new DictItem(2706, "宜春市"));
            region.subRegions.add(new DictItem(2718, "抚州市"));
            region.subRegions.add(new DictItem(2731, "上饶市"));
            regions.put(region.id, region);
            // These three regions are inserted with falling ids, but SparseArray sorts by key, so
            // getRegions and getRegionId still walk them in ascending id order; only the city
            // lists keep insertion order.
            region = new RegionInfo(3911, "台湾");
            region.subRegions.add(new DictItem(3914, "台湾"));
            regions.put(region.id, region);
            region = new RegionInfo(3910, "澳门");
            region.subRegions.add(new DictItem(3913, "澳门"));
            regions.put(region.id, region);
            region = new RegionInfo(3909, "香港");
            region.subRegions.add(new DictItem(3912, "香港"));
            regions.put(region.id, region);
            region = new RegionInfo(3719, "新疆");
            region.subRegions.add(new DictItem(3720, "乌鲁木齐市"));
            region.subRegions.add(new DictItem(3730, "克拉玛依市"));
            region.subRegions.add(new DictItem(3735, "吐鲁番地区"));
            region.subRegions.add(new DictItem(3739, "哈密地区"));
            region.subRegions.add(new DictItem(3743, "昌吉回族自治州"));

            region.subRegions.add(new DictItem(3752, "巴音郭楞蒙古自治州"));
            region.subRegions.add(new DictItem(3762, "博尔塔拉蒙古自治州"));
            region.subRegions.add(new DictItem(3766, "阿克苏地区"));

            region.subRegions.add(new DictItem(3776, "克孜勒苏柯尔克孜自治州"));
            region.subRegions.add(new DictItem(3781, "喀什地区"));
            region.subRegions.add(new DictItem(3795, "和田地区"));
            region.subRegions.add(new DictItem(3804, "伊犁哈萨克自治州"));
            region.subRegions.add(new DictItem(3815, "塔城地区"));
            region.subRegions.add(new DictItem(3823, "阿勒泰地区"));
            region.subRegions.add(new DictItem(3832, "石河子市"));
            region.subRegions.add(new DictItem(3834, "阿拉尔市"));
            region.subRegions.add(new DictItem(3836, "图木舒克市"));
            region.subRegions.add(new DictItem(1538, "五家渠市"));
            // Each put happens only after all of that region's cities are added; getters run after
            // loadDefaults returns, so they never see a half-built list.
            regions.put(region.id, region);
            region = new RegionInfo(3691, "宁夏");
            region.subRegions.add(new DictItem(3692, "银川市"));
            region.subRegions.add(new DictItem(3699, "石嘴山市"));
            region.subRegions.add(new DictItem(3703, "吴忠市"));
            region.subRegions.add(new DictItem(3709, "固原市"));
            region.subRegions.add(new DictItem(3715, "中卫市"));
            regions.put(region.id, region);
            region = new RegionInfo(3628, "青海");
            region.subRegions.add(new DictItem(3629, "西宁市"));
            region.subRegions.add(new DictItem(3639, "海东地区"));
            region.subRegions.add(new DictItem(3646, "海北藏族自治州"));
            region.subRegions.add(new DictItem(3651, "黄南藏族自治州"));
            region.subRegions.add(new DictItem(3656, "海南蒙古族自治县"));
            region.subRegions.add(new DictItem(3662, "果洛藏族自治州"));
            region.subRegions.add(new DictItem(3669, "玉树藏族自治州"));
            region.subRegions.add(new DictItem(3676, "海西蒙古族藏族自治州"));
            region.subRegions.add(new DictItem(3685, "海南藏族自治州"));
            regions.put(region.id, region);
            region = new RegionInfo(3525, "甘肃");
            region.subRegions.add(new DictItem(3526, "兰州市"));
            region.subRegions.add(new DictItem(3535, "嘉峪关市"));
            region.subRegions.add(new DictItem(3537, "金昌市"));
            region.subRegions.add(new DictItem(3540, "白银市"));
            region.subRegions.add(new DictItem(3546, "天水市"));
            region.subRegions.add(new DictItem(3554, "武威市"));
            region.subRegions.add(new DictItem(3559, "张掖市"));
            region.subRegions.add(new DictItem(3566, "平凉市"));
            region.subRegions.add(new DictItem(3574, "酒泉市"));
            region.subRegions.add(new DictItem(3583, "庆阳市"));
            region.subRegions.add(new DictItem(3592, "定西市"));
            region.subRegions.add(new DictItem(3600, "陇南市"));
            region.subRegions.add(new DictItem(3610, "临夏回族自治州"));
            region.subRegions.add(new DictItem(3619, "甘南藏族自治州"));
            regions.put(region.id, region);
            region = new RegionInfo(3398, "陕西");
            region.subRegions.add(new DictItem(3399, "西安市"));
            region.subRegions.add(new DictItem(3422, "铜川市"));
            region.subRegions.add(new DictItem(3427, "宝鸡市"));
            region.subRegions.add(new DictItem(3440, "咸阳市"));
            region.subRegions.add(new DictItem(3455, "渭南市"));
            region.subRegions.add(new DictItem(3467, "延安市"));
            region.subRegions.add(new DictItem(3481, "汉中市"));
            region.subRegions.add(new DictItem(3493, "榆林市"));
            region.subRegions.add(new DictItem(3506, "安康市"));
            region.subRegions.add(new DictItem(3517, "商洛市"));
            regions.put(region.id, region);
            region = new RegionInfo(3317, "西藏");
            region.subRegions.add(new DictItem(3318, "拉萨市"));
            region.subRegions.add(new DictItem(3327, "昌都地区"));
            region.subRegions.add(new DictItem(3339, "山南地区"));
            region.subRegions.add(new DictItem(3352, "日喀则地区"));
            region.subRegions.add(new DictItem(3371, "那曲地区"));
            region.subRegions.add(new DictItem(3382, "阿里地区"));
            region.subRegions.add(new DictItem(3390, "林芝地区"));
            regions.put(region.id, region);
            region = new RegionInfo(3151, "云南");
            region.subRegions.add(new DictItem(3152, "昆明市"));
            region.subRegions.add(new DictItem(3168, "曲靖市"));
            region.subRegions.add(new DictItem(3179, "玉溪市"));
            region.subRegions.add(new DictItem(3190, "保山市"));
            region.subRegions.add(new DictItem(3197, "昭通市"));
            region.subRegions.add(new DictItem(3210, "丽江市"));
            region.subRegions.add(new DictItem(3217, "普洱市"));
            region.subRegions.add(new DictItem(3229, "临沧市"));
            region.subRegions.add(new DictItem(3239, "楚雄彝族自治州"));
            region.subRegions.add(new DictItem(3251, "红河哈尼族彝族自治州"));
            region.subRegions.add(new DictItem(3266, "文山壮族苗族自治州"));
            region.subRegions.add(new DictItem(3276, "西双版纳傣族自治州"));
            region.subRegions.add(new DictItem(3281, "大理白族自治州"));
            region.subRegions.add(new DictItem(3295, "德宏傣族景颇族自治州"));
            region.subRegions.add(new DictItem(3302, "怒江傈僳族自治州"));
            region.subRegions.add(new DictItem(3308, "迪庆藏族自治州"));
            region.subRegions.add(new DictItem(3313, "思茅市"));
            regions.put(region.id, region);
            region = new RegionInfo(3042, "贵州");
            region.subRegions.add(new DictItem(3043, "贵阳市"));
            region.subRegions.add(new DictItem(3056, "六盘水市"));
            region.subRegions.add(new DictItem(3062, "遵义市"));
            region.subRegions.add(new DictItem(3079, "安顺市"));
            region.subRegions.add(new DictItem(3087, "铜仁地区"));
            region.subRegions.add(new DictItem(3099, "毕节地区"));
            region.subRegions.add(new DictItem(3109, "黔西南布依族苗族自治州"));
            region.subRegions.add(new DictItem(3119, "黔东南苗族侗族自治州"));
            region.subRegions.add(new DictItem(3137, "黔南布依族苗族自治州"));
            regions.put(region.id, region);
            region = new RegionInfo(2989, "海南");
            region.subRegions.add(new DictItem(2990, "海口市"));
            region.subRegions.add(new DictItem(2996, "三亚市"));
            region.subRegions.add(new DictItem(2999, "琼海市"));
            region.subRegions.add(new DictItem(3002, "儋州市"));
            region.subRegions.add(new DictItem(3005, "文昌市"));
            region.subRegions.add(new DictItem(3008, "东方市"));
            region.subRegions.add(new DictItem(3011, "澄迈县"));
            region.subRegions.add(new DictItem(3013, "定安县"));
            region.subRegions.add(new DictItem(3015, "临高县"));
            region.subRegions.add(new DictItem(3017, "琼中黎族苗族自治县"));
            region.subRegions.add(new DictItem(3019, "万宁市"));
            region.subRegions.add(new DictItem(3022, "屯昌县"));
            region.subRegions.add(new DictItem(3024, "保亭黎族苗族自治县"));
            region.subRegions.add(new DictItem(3026, "白沙黎族自治县"));
            region.subRegions.add(new DictItem(3028, "陵水黎族自治县"));
            region.subRegions.add(new DictItem(3030, "乐东黎族自治县"));
            region.subRegions.add(new DictItem(3032, "昌江黎族自治县"));
            region.subRegions.add(new DictItem(3034, "五指山市"));
            region.subRegions.add(new DictItem(3037, "西南中沙群岛办事处"));
            region.subRegions.add(new DictItem(3039, "西沙群岛"));
            region.subRegions.add(new DictItem(3040, "南沙群岛"));
            region.subRegions.add(new DictItem(3041, "中沙群岛的岛礁及其海域"));
            regions.put(region.id, region);
            region = new RegionInfo(2747, "四川");
            region.subRegions.add(new DictItem(2748, "成都市"));
            region.subRegions.add(new DictItem(2770, "自贡市"));
            region.subRegions.add(new DictItem(2778, "攀枝花市"));
            region.subRegions.add(new DictItem(2785, "泸州市"));
            region.subRegions.add(new DictItem(2794, "德阳市"));
            region.subRegions.add(new DictItem(2803, "绵阳市"));
            region.subRegions.add(new DictItem(2823, "广元市"));
            region.subRegions.add(new DictItem(2835, "遂宁市"));
            region.subRegions.add(new DictItem(2842, "内江市"));
            region.subRegions.add(new DictItem(2849, "乐山市"));
            region.subRegions.add(new DictItem(2862, "南充市"));
            region.subRegions.add(new DictItem(2873, "眉山市"));
            region.subRegions.add(new DictItem(2881, "宜宾市"));
            region.subRegions.add(new DictItem(2894, "广安市"));
            region.subRegions.add(new DictItem(2902, "达州市"));
            region.subRegions.add(new DictItem(2911, "雅安市"));
            region.subRegions.add(new DictItem(2921, "巴中市"));
            region.subRegions.add(new DictItem(2929, "资阳市"));
            region.subRegions.add(new DictItem(2935, "阿坝藏族羌族自治州"));
            region.subRegions.add(new DictItem(2950, "甘孜藏族自治州"));
            region.subRegions.add(new DictItem(2970, "凉山彝族自治州"));
            // After this last put the table holds 34 regions, so the size check above fails on
            // every later call until a payload with fewer than five regions replaces it.
            regions.put(region.id, region);
        }
    }

    /**
     * Scans genders in ascending id order and returns the first id whose name equals the argument,
     * or -1 if none does. A null argument never matches because equals(null) is false. With
     * defaults, the label stored under id 2 returns 2.
     */
    public int getGenderId(String name) {
        loadDefaults();
        for (int i = 0; i < genders.size(); i++) {
            int key = genders.keyAt(i);
            // Calls equals on the stored name, so the comparison is exact and case-sensitive, with
            // no trimming.
            if (genders.get(key).name.equals(name))
                return key;
        }
        return -1;
    }

    /**
     * Looks the id up directly; an unknown id yields an empty string instead of null, so callers
     * can show the result without a null check.
     */
    public String getGenderName(int id) {
        loadDefaults();
        DictItem dict = genders.get(id);
        return (dict != null) ? dict.name : "";
    }

    /**
     * Same scan as getGenderId over the persona table; with defaults, the student label returns 2
     * here although identity uses 1 for it.
     */
    public int getPersonaId(String name) {
        loadDefaults();
        for (int i = 0; i < personas.size(); i++) {
            int key = personas.keyAt(i);
            if (personas.get(key).name.equals(name))
                return key;
        }
        return -1;
    }

    /**
     * Direct lookup in personas; an id outside 1 to 5 with defaults returns an empty string.
     */
    public String getPersonaName(int id) {
        loadDefaults();
        DictItem dict = personas.get(id);
        return (dict != null) ? dict.name : "";
    }

    /**
     * Name-to-id scan over identities; on duplicate names the lowest id wins because keyAt walks
     * keys in ascending order.
     */
    public int getIdentityId(String name) {
        loadDefaults();
        for (int i = 0; i < identities.size(); i++) {
            int key = identities.keyAt(i);
            if (identities.get(key).name.equals(name))
                return key;
        }
        return -1;
    }

    /**
     * Direct lookup in identities, with an empty string for any id not present.
     */
    public String getIdentityName(int id) {
        loadDefaults();
        DictItem dict = identities.get(id);
        return (dict != null) ? dict.name : "";
    }

    /**
     * Name-to-id scan over industries, returning -1 when no name matches exactly.
     */
    public int getIndustryId(String name) {
        loadDefaults();
        for (int i = 0; i < industries.size(); i++) {
            int key = industries.keyAt(i);
            if (industries.get(key).name.equals(name))
                return key;
        }
        return -1;
    }

    /**
     * Direct lookup in industries, with an empty string for an unknown id.
     */
    public String getIndustryName(int id) {
        loadDefaults();
        DictItem industry = industries.get(id);
        return (industry != null) ? industry.name : "";
    }

    /**
     * Returns only the top-level region name, never a city; use getRegionCityName for the combined
     * form.
     */
    public String getRegionName(int id) {
        loadDefaults();
        RegionInfo region = regions.get(id);
        return (region != null) ? region.name : "";
    }

    /**
     * Matches top-level region names only, so passing a city name returns -1 even if that city
     * exists under some region.
     */
    public int getRegionId(String name) {
        loadDefaults();
        for (int i = 0; i < regions.size(); i++) {
            int key = regions.keyAt(i);
            if (regions.get(key).name.equals(name))
                return key;
        }
        return -1;
    }

    /**
     * Searches only the cities of the given region, in list order, and returns the first matching
     * id. If the region id is unknown or no city matches, the result is -1. With defaults,
     * getCityId(22, "上海市") returns 23, while getCityId(2, "上海市") returns -1 because that city is
     * listed under region 22, not region 2.
     */
    public int getCityId(int regionId, String cityName) {
        loadDefaults();
        RegionInfo region = regions.get(regionId);
        if (region != null) {
            for (DictItem city : region.subRegions) {
                if (city.name.equals(cityName)) {
                    return city.id;
                }
            }
        }
        return -1;
    }

    /**
     * Builds a display label from a region and one of its cities. An unknown region gives an empty
     * string; a known region with an unmatched city gives just the region name.
     */
    public String getRegionCityName(int regionId, int cityId) {
        loadDefaults();
        // Stays empty when the region id is unknown, which is the value returned in that case.
        String name = "";
        RegionInfo region = regions.get(regionId);
        if (region != null) {
            // Starts from the region name so the city is appended after it.
            name = "" + region.name;
            // Unlike getCityId, this guards against a null city list, which a payload-supplied
            // RegionInfo could carry.
            if (region.subRegions != null) {
                for (DictItem city : region.subRegions) {
                    if (city.id == cityId) {
                        // Skips appending when the city name already begins with the region name,
                        // so the prefix is not doubled. Region 2 with city 3 gives "北京" because
                        // the city name starts with it, while region 110 with city 111 gives
                        // "河北石家庄市". The same check makes region 3909 with city 3912 return just
                        // "香港".
                        if (city.name.indexOf(name) != 0)
                            name += city.name;
                        // Stops at the first city with the id, so a repeated id within one region
                        // uses the earliest entry.
                        break;
                    }
                }
            }
        }
        return name;
    }

    /**
     * Returns the live table, not a copy; anything a caller puts or removes changes what every
     * other caller and getter sees.
     */
    public SparseArray<DictItem> getIndustries() {
        loadDefaults();
        return industries;
    }

    /**
     * Live identity table; a later applyPayload or default fill clears and refills this same
     * object under any caller still holding it.
     */
    public SparseArray<DictItem> getIdentities() {
        loadDefaults();
        return identities;
    }

    /**
     * Live gender table, iterated in ascending id order by keyAt.
     */
    public SparseArray<DictItem> getGenders() {
        loadDefaults();
        return genders;
    }

    /**
     * Live persona table; changes made through it persist until the next payload or default
     * refill.
     */
    public SparseArray<DictItem> getPersonas() {
        loadDefaults();
        return personas;
    }

    /**
     * Live region table. Removing entries through it can drop the count under five, so the next
     * getter call would reload all five tables from the built-in entries.
     */
    public SparseArray<RegionInfo> getRegions() {
        loadDefaults();
        return regions;
    }
}
