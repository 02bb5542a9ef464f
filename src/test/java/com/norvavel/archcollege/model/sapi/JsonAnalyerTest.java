/*
 * Specifies the JSON parsing in JsonAnalyer. getResult turns a response string into an HttpResult
 * holding errno, errmsg and the raw result value, and each typed parser reads that result into
 * entities or lists. The helpers q, res and none build envelopes from single-quoted JSON; none
 * leaves the payload as Java null. The tests pin down a shared contract and each parser's key
 * mappings and exceptions. Under that contract, a null payload usually gives an empty container, a
 * payload of the wrong JSON type gives null, and one bad element usually discards a whole list.
 */
package com.norvavel.archcollege.model.sapi;

import com.norvavel.archcollege.model.entity.ArticleDetails;
import com.norvavel.archcollege.model.entity.Banner;
import com.norvavel.archcollege.model.entity.CourseClassify;
import com.norvavel.archcollege.model.entity.CourseDetails;
import com.norvavel.archcollege.model.entity.CourseInfo;
import com.norvavel.archcollege.model.entity.CourseOrdersContents;
import com.norvavel.archcollege.model.entity.CourseReply;
import com.norvavel.archcollege.model.entity.DocBookList;
import com.norvavel.archcollege.model.entity.DocChapter;
import com.norvavel.archcollege.model.entity.DocCommonBean;
import com.norvavel.archcollege.model.entity.DocMenu;
import com.norvavel.archcollege.model.entity.HomeInfo;
import com.norvavel.archcollege.model.entity.Opus;
import com.norvavel.archcollege.model.entity.SubjectDetails;
import com.norvavel.archcollege.model.entity.TravelOrdersDetails;
import com.norvavel.archcollege.model.entity.TravelRouteDetails;
import com.norvavel.archcollege.model.entity.User;
import com.norvavel.archcollege.model.sapi.http.HttpResult;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JsonAnalyerTest {

    /** Noon UTC on 2023-11-15, so timeStamp2Str gives the same day in any usual time zone. */
    private static final String STAMP = "1700049600";
    /**
     * The day that timeStamp2Str is expected to produce for STAMP, in year-month-day form.
     */
    private static final String DAY = "2023-11-15";

    /** JSON written with single quotes for readability. */
    private static String q(String s) {
        // Every single quote becomes a double quote, so no test string may contain an apostrophe.
        return s.replace('\'', '"');
    }

    /** An envelope whose result is the given JSON text. */
    private static HttpResult res(String payload) {
        // The payload is spliced in as raw JSON text, so null, 7, a quoted string or an array each
        // become the result's own JSON type.
        return JsonAnalyer.getResult(q("{'errno':'000','result':" + payload + "}"));
    }

    /** An envelope without a result key: the payload is Java null. */
    private static HttpResult none() {
        return JsonAnalyer.getResult(q("{'errno':'000'}"));
    }

    // ---- envelope -------------------------------------------------------------------------

    @Test
    public void getResult_onlyNullStringGivesNull_emptyOrMalformedGiveBlankResult() {
        // Only Java null input yields no envelope at all.
        assertNull(JsonAnalyer.getResult(null));
        // An empty string, a truncated array, plain text and a top-level array all count as
        // unparseable. Even the errno and errmsg inside the truncated one are dropped, so envelope
        // parsing is all or nothing.
        String[] inputs = {"", q("{'errno':'1','errmsg':'x','result':[1,}"), "not json", "[1,2]"};
        for (String s : inputs) {
            HttpResult r = JsonAnalyer.getResult(s);
            assertNotNull(s, r);
            assertNull(s, r.getErrno());
            assertNull(s, r.getErrmsg());
            assertNull(s, r.getResult());
        }
    }

    @Test
    public void getResult_setsEachKeyOnlyWhenPresent_ignoresOthers_keepsRawResult() {
        // Key matching is exact and case-sensitive, so Result, message and data are not read.
        HttpResult r = JsonAnalyer.getResult(q("{'errno':'000','data':[1],'message':'m','Result':2}"));
        assertEquals("000", r.getErrno());
        assertNull(r.getErrmsg());
        assertNull(r.getResult());

        r = JsonAnalyer.getResult(q("{'errmsg':'bad','result':{'a':1}}"));
        assertNull(r.getErrno());
        assertEquals("bad", r.getErrmsg());
        assertTrue(r.getResult() instanceof JSONObject);

        // result keeps whatever JSON value arrived (array, string or Integer) without conversion.
        assertTrue(res("[1]").getResult() instanceof JSONArray);
        assertEquals("text", res("'text'").getResult());
        assertEquals(7, res("7").getResult());
    }

    @Test
    public void getResult_jsonNullResultIsJsonObjectNull_whichParsersTreatAsWrongType() {
        HttpResult r = res("null");
        // A JSON null arrives as the JSONObject.NULL sentinel, not as Java null.
        assertSame(JSONObject.NULL, r.getResult());
        // Java null would give an empty list / empty object; JSONObject.NULL is the wrong type.
        assertNull(JsonAnalyer.getBanner(r));
        assertNull(JsonAnalyer.getTravelRouteContent(r));
    }

    // ---- list-parser contract -------------------------------------------------------------

    private static void assertListContract(Function<HttpResult, ? extends List<?>> parser, String element) {
        // The shared list contract is as follows. A Java null payload gives an empty list. An
        // object or string payload, or a null HttpResult, gives null. A single non-object element
        // among valid ones gives null for the whole list.
        List<?> empty = parser.apply(none());
        assertNotNull("null payload gives an empty list", empty);
        assertTrue(empty.isEmpty());
        assertNull("object payload", parser.apply(res("{}")));
        assertNull("string payload", parser.apply(res("'x'")));
        assertNull("null HttpResult", parser.apply(null));
        // The element 5 is a number, so reading it as an object fails and the first, valid element
        // is thrown away as well.
        assertNull("non-object element", parser.apply(res("[" + element + ",5]")));
        assertEquals(2, parser.apply(res("[" + element + "," + element + "]")).size());
    }

    @Test
    public void listParsers_nullPayloadEmpty_wrongTypeNull_badElementDiscardsAll() {
        assertListContract(JsonAnalyer::getBanner, "{'postid':'1'}");
        assertListContract(JsonAnalyer::getDocCommonBean, "{'cid':'1'}");
        // Each element fills only the keys it carries. Here the second banner has no postid and
        // the first has no title, so those fields stay null.
        ArrayList<Banner> banners = JsonAnalyer.getBanner(res("[{'postid':'1','post_type':'post'},{'title':'t'}]"));
        assertEquals("1", banners.get(0).getPostId());
        assertNull(banners.get(0).getTitle());
        assertEquals("t", banners.get(1).getTitle());
    }

    // ---- getHomeInfo ----------------------------------------------------------------------

    @Test
    public void getHomeInfo_convertsDate_readsFirstTypeAndThumb_skipsNonObjectThumb() {
        // Two items. The first has full type and thumb arrays, with height given as the string
        // 480. The second has an unparseable date and a thumb array whose first entry is a plain
        // string.
        ArrayList<HomeInfo> list = JsonAnalyer.getHomeInfo(res("[{'id':'9','date':'" + STAMP + "',"
                + "'type':[{'type_id':'t1','type_name':'n1','term_id':'c1','name':'cn1'},"
                + "{'type_id':'t2','type_name':'n2','term_id':'c2','name':'cn2'}],"
                + "'thumb':[{'filePath':'a.jpg','width':640,'height':'480'},{'filePath':'b.jpg'}]},"
                + "{'id':'10','date':'soon','thumb':['a.jpg',{'filePath':'b.jpg'}]}]"));
        assertEquals(2, list.size());
        HomeInfo first = list.get(0);
        // The epoch-second string is converted to a day string, not stored raw.
        assertEquals(DAY, first.getDate());
        assertEquals("t1", first.getTypeId());
        assertEquals("n1", first.getTypeName());
        assertEquals("c1", first.getClassifyId());
        assertEquals("cn1", first.getClassifyName());
        assertEquals("a.jpg", first.getFilePath());
        assertEquals(640, first.getFileWidth());
        // Although 480 arrived as a string, it reads as the int 480.
        assertEquals(480, first.getFileHeight());

        HomeInfo second = list.get(1);
        assertEquals("10", second.getId());
        assertEquals("", second.getDate()); // stored after timeStamp2Str, not as received
        assertNull(second.getFilePath()); // non-object first thumb skipped, second not consulted
        // Width keeps its int default of 0 when no thumb object is read.
        assertEquals(0, second.getFileWidth());
    }

    @Test
    public void getHomeInfo_badTypeOrThumbSizeFailsWholeList() {
        // A valid first item shows that one bad later item throws away items already parsed.
        String ok = "{'id':'1'},";
        // Each of these fails the whole list: a string inside the type array, a type given as an
        // object, or a non-numeric thumb width. A non-object thumb entry, by contrast, is only
        // skipped.
        assertNull(JsonAnalyer.getHomeInfo(res("[" + ok + "{'type':['t1']}]")));
        assertNull(JsonAnalyer.getHomeInfo(res("[" + ok + "{'type':{'type_id':'t1'}}]")));
        assertNull(JsonAnalyer.getHomeInfo(res("[" + ok + "{'thumb':[{'filePath':'a','width':'wide'}]}]")));
    }

    @Test
    public void getSearchInfo_missingOrNonArrayPostsGivesEmpty_nonObjectPayloadNull() {
        // The payload here must be an object. A missing or non-array posts gives an empty list,
        // while an array payload is the wrong type and gives null.
        assertTrue(JsonAnalyer.getSearchInfo(res("{}")).isEmpty());
        assertTrue(JsonAnalyer.getSearchInfo(res("{'posts':'none'}")).isEmpty());
        assertNull(JsonAnalyer.getSearchInfo(res("[{'id':'1'}]")));
        ArrayList<HomeInfo> found = JsonAnalyer.getSearchInfo(res("{'posts':[{'id':'3'}]}"));
        assertEquals(1, found.size());
        assertEquals("3", found.get(0).getId());
    }

    @Test
    public void getDataContent_listOnlyForObjectWithDataListArray() {
        assertTrue(JsonAnalyer.getDataContent(none()).isEmpty());
        // Unlike getSearchInfo, a missing dataList gives null rather than an empty list, and so
        // does a dataList that is an object.
        assertNull(JsonAnalyer.getDataContent(res("{}")));
        assertNull(JsonAnalyer.getDataContent(res("{'dataList':{'id':'1'}}")));
        assertNull(JsonAnalyer.getDataContent(res("[{'id':'1'}]")));
        assertTrue(JsonAnalyer.getDataContent(res("{'dataList':[]}")).isEmpty());
        assertEquals("1", JsonAnalyer.getDataContent(res("{'dataList':[{'id':'1'}]}")).get(0).getId());
    }

    @Test
    public void getExperData_missingExperienceListNull_nonArrayEmpty() {
        // A missing experienceList gives null, yet a present but non-array value gives an empty
        // list.
        assertNull(JsonAnalyer.getExperData(res("{}")));
        assertTrue(JsonAnalyer.getExperData(res("{'experienceList':'none'}")).isEmpty());
        assertEquals("5", JsonAnalyer.getExperData(res("{'experienceList':[{'id':'5'}]}")).get(0).getId());
    }

    @Test
    public void getOpusData_idFromObjectId_thumbIsSingleObject_arrayThumbFailsList() {
        // object_id supplies the id even though a plain id key is present. thumb is a single
        // object here, not an array as in getHomeInfo.
        ArrayList<Opus> opus = JsonAnalyer.getOpusData(res("[{'object_id':'7','id':'x',"
                + "'thumb':{'filePath':'p.jpg','width':10,'height':20}}]"));
        assertEquals("7", opus.get(0).getId());
        assertEquals("p.jpg", opus.get(0).getFilePath());
        assertEquals(20, opus.get(0).getFileHeight());
        // An array-valued thumb in the second item fails the whole list, although the first item
        // is fine.
        assertNull(JsonAnalyer.getOpusData(res("[{'object_id':'7'},{'thumb':[{'filePath':'p.jpg'}]}]")));
    }

    @Test
    public void getArticleContent_onlyFirstPostsListObject_elseNull() {
        assertNull(JsonAnalyer.getArticleContent(none()));
        assertNull(JsonAnalyer.getArticleContent(res("[{'id':'1'}]")));
        assertNull(JsonAnalyer.getArticleContent(res("{}")));
        assertNull(JsonAnalyer.getArticleContent(res("{'postsList':[]}")));
        // Only the first postsList entry is examined. If it is not an object the result is null,
        // even though the second entry is usable.
        assertNull(JsonAnalyer.getArticleContent(res("{'postsList':['x',{'id':'2'}]}")));
        ArticleDetails a = JsonAnalyer.getArticleContent(res("{'postsList':[{'id':'1'},{'id':'2'}]}"));
        // With two valid entries, the first one wins.
        assertEquals("1", a.getId());
    }

    // ---- getSubjectContent ----------------------------------------------------------------

    @Test
    public void getSubjectContent_objectAlwaysGivesDetails_firstSubjectOnly_articlesAsReceived() {
        // Unlike the list parsers, a null payload gives null here.
        assertNull(JsonAnalyer.getSubjectContent(none()));
        assertNull(JsonAnalyer.getSubjectContent(res("[]")));
        // Any object payload yields a SubjectDetails, even one with no keys. A missing or
        // non-array posts leaves the article list null instead of failing.
        SubjectDetails bare = JsonAnalyer.getSubjectContent(res("{}"));
        assertNotNull(bare);
        assertNull(bare.getArrArticle());
        assertNull(JsonAnalyer.getSubjectContent(res("{'posts':'none'}")).getArrArticle());
        // An empty subject array just leaves the id unset.
        assertNull(JsonAnalyer.getSubjectContent(res("{'subject':[]}")).getId());

        // The first article carries a stamp date and a string type. The second carries a type
        // array and a thumb array that holds a string.
        SubjectDetails sub = JsonAnalyer.getSubjectContent(res("{'subject':[{'subject_id':'s1'},{'subject_id':'s2'}],"
                + "'posts':[{'id':'a1','date':'" + STAMP + "','type':'plain'},"
                + "{'id':'a2','type':[{'type_id':'t','type_name':'n'}],'thumb':['x']}]}"));
        assertEquals("s1", sub.getId());
        assertEquals(2, sub.getArrArticle().size());
        assertEquals(STAMP, sub.getArrArticle().get(0).getDate()); // not passed through timeStamp2Str
        assertNull(sub.getArrArticle().get(0).getTypeId()); // non-array type skipped, article kept
        assertEquals("t", sub.getArrArticle().get(1).getTypeId());
        // A string thumb entry is skipped here too, leaving filePath null.
        assertNull(sub.getArrArticle().get(1).getFilePath());

        // A non-object article entry discards the whole SubjectDetails, not just the article list.
        assertNull(JsonAnalyer.getSubjectContent(res("{'subject':[{'subject_id':'s1'}],'posts':[{'id':'a1'},'x']}")));
    }

    // ---- users ----------------------------------------------------------------------------

    @Test
    public void userParsers_loginReadsSingleObject_getUserAndGetNewUserReadFirstArrayEntry() {
        User login = JsonAnalyer.getLoginUserInfo(res("{'uid':'u1','name':'Ann'}"));
        assertEquals("u1", login.getUid());
        // Login parsing needs an object payload. The array form gives null, and so does a null
        // payload.
        assertNull(JsonAnalyer.getLoginUserInfo(res("[{'uid':'u1'}]")));
        assertNull(JsonAnalyer.getLoginUserInfo(none()));

        // getUser takes the first array entry and ignores the rest. An empty array gives null
        // rather than a blank user.
        assertEquals("u2", JsonAnalyer.getUser(res("[{'uid':'u2'},{'uid':'u3'}]")).getUid());
        assertNull(JsonAnalyer.getUser(res("{'uid':'u2'}")));
        assertNull(JsonAnalyer.getUser(res("[]")));
        assertNull(JsonAnalyer.getUser(none()));

        assertNull(JsonAnalyer.getNewUser(none()));
        assertNull(JsonAnalyer.getNewUser(res("[]")));
        assertNull(JsonAnalyer.getNewUser(res("{'nickname':'n'}")));
    }

    @Test
    public void getNewUser_joinsProvinceAndCityWithOneSpace_onlyWhenBothPresent() {
        // The keys name, city and signature sit beside the member_* keys to show the true sources.
        // Name comes from nickname, city from member_province and member_city, occupation from
        // member_job, and signature from member_desc.
        User u = JsonAnalyer.getNewUser(res("[{'nickname':'Nick','name':'ignored','member_province':'P',"
                + "'member_city':'C','member_job':'J','member_desc':'D','city':'X','signature':'S'},{'nickname':'Other'}]"));
        assertEquals("Nick", u.getName());
        // Province P and city C are joined with one space as "P C".
        assertEquals("P C", u.getCity());
        assertEquals("J", u.getOccupation());
        assertEquals("D", u.getSignature());
        // With either half missing, city stays null instead of holding one part.
        assertNull(JsonAnalyer.getNewUser(res("[{'member_province':'P'}]")).getCity());
        assertNull(JsonAnalyer.getNewUser(res("[{'member_city':'C'}]")).getCity());
    }

    @Test
    public void getNewHeadpicUrl_firstEntryOnly_emptyStringDefault() {
        assertEquals("a.png", JsonAnalyer.getNewHeadpicUrl(res("[{'member_avator':'a.png'},{'member_avator':'b.png'}]")));
        // The first entry lacks member_avator, so the empty default is returned; the second
        // entry's member_avator is not used.
        assertEquals("", JsonAnalyer.getNewHeadpicUrl(res("[{'avatar':'a.png'},{'member_avator':'b.png'}]")));
        assertEquals("", JsonAnalyer.getNewHeadpicUrl(res("[]")));
        assertEquals("", JsonAnalyer.getNewHeadpicUrl(res("{'member_avator':'a.png'}")));
        assertEquals("", JsonAnalyer.getNewHeadpicUrl(res("['a.png']")));
        assertEquals("", JsonAnalyer.getNewHeadpicUrl(none()));
        // Each failure case here, including a null HttpResult, returns the empty string rather
        // than null.
        assertEquals("", JsonAnalyer.getNewHeadpicUrl(null));
    }

    @Test
    public void getHasUnreadMsg_trueOnlyWhenFirstIsReadIsExactlyZero() {
        // The first entry decides: is_read 0 there means unread even when later entries are 1, and
        // a later 0 does not count.
        assertTrue(JsonAnalyer.getHasUnreadMsg(res("[{'is_read':'0'},{'is_read':'1'}]")));
        assertFalse(JsonAnalyer.getHasUnreadMsg(res("[{'is_read':'1'},{'is_read':'0'}]")));
        // The comparison is on the exact string, so 00 is not treated as zero.
        assertFalse(JsonAnalyer.getHasUnreadMsg(res("[{'is_read':'00'}]")));
        assertFalse(JsonAnalyer.getHasUnreadMsg(res("[{'id':'1'}]")));
        assertFalse(JsonAnalyer.getHasUnreadMsg(res("[]")));
        assertFalse(JsonAnalyer.getHasUnreadMsg(res("{'is_read':'0'}")));
        assertFalse(JsonAnalyer.getHasUnreadMsg(none()));
    }

    // ---- documents library ----------------------------------------------------------------

    @Test
    public void getDocMenus_everyMenuNeedsRegionArray_emptyRegionLeavesAtlasUnset() {
        ArrayList<DocMenu> menus = JsonAnalyer.getDocMenus(res("[{'menu_id':'m1','region':[]},"
                + "{'menu_id':'m2','region':[{'region_id':'r1','region_name':'R1'},{'region_id':'r2'}]}]"));
        // An empty region array leaves the atlas null rather than an empty list.
        assertNull(menus.get(0).getRegionsAtlas());
        assertEquals(2, menus.get(1).getRegionsAtlas().size());
        assertEquals("R1", menus.get(1).getRegionsAtlas().get(0).getRegionName());
        // Each menu must carry a region array. A missing one discards all menus, the valid first
        // one included, and a string region does the same.
        assertNull(JsonAnalyer.getDocMenus(res("[{'menu_id':'m1','region':[]},{'menu_id':'m2'}]")));
        assertNull(JsonAnalyer.getDocMenus(res("[{'menu_id':'m1','region':'all'}]")));
    }

    @Test
    public void getDocBookList_nullOrNonObjectPayloadGivesEmpty_firstPostTopOnly_badSectionsNull() {
        // Neither setter runs for a null payload, so DocBookList keeps its own defaults.
        DocBookList bare = JsonAnalyer.getDocBookList(none());
        assertNotNull(bare);
        assertNull(bare.getDocTitle().getTopTitle());
        assertTrue(bare.getDocBooks().isEmpty());

        // A non-object payload also yields the default object, not null.
        DocBookList wrong = JsonAnalyer.getDocBookList(res("[{'pid':'1'}]"));
        assertNotNull(wrong.getDocTitle());
        assertNull(wrong.getDocTitle().getTopTitle());
        assertTrue(wrong.getDocBooks().isEmpty());

        // Books come from every menulist entry, with file_title as bookTitle. The title comes only
        // from the first posttop entry, with post_total as booksNum.
        DocBookList full = JsonAnalyer.getDocBookList(res("{'menulist':[{'pid':'1','file_title':'B1'},{'pid':'2'}],"
                + "'posttop':[{'toptitle':'T1','post_total':'9'},{'toptitle':'T2'}]}"));
        assertEquals(2, full.getDocBooks().size());
        assertEquals("B1", full.getDocBooks().get(0).getBookTitle());
        assertEquals("T1", full.getDocTitle().getTopTitle());
        assertEquals("9", full.getDocTitle().getBooksNum());

        // Failures inside the object give null: a menulist that is not an array, or a posttop that
        // is present but empty. A null HttpResult gives null too.
        assertNull(JsonAnalyer.getDocBookList(res("{'menulist':{'pid':'1'}}")));
        assertNull(JsonAnalyer.getDocBookList(res("{'menulist':[{'pid':'1'}],'posttop':[]}")));
        assertNull(JsonAnalyer.getDocBookList(null));
    }

    @Test
    public void getDocBooksSections_nullOrObjectPayloadGivesNull_chaptersFlatInOrder() {
        // Unlike the list contract, a null payload gives null, and so does an object payload.
        assertNull(JsonAnalyer.getDocBooksSections(none()));
        assertNull(JsonAnalyer.getDocBooksSections(res("{'chapter_id':'1'}")));
        // Chapters stay a flat list in input order. parent_id is recorded on each chapter rather
        // than used to nest them, and it stays null when absent.
        ArrayList<DocChapter> chapters = JsonAnalyer.getDocBooksSections(res(
                "[{'chapter_id':'1','chapter_name':'Top'},{'chapter_id':'2','parent_id':'1'},{'chapter_id':'3'}]"));
        assertEquals(3, chapters.size());
        assertEquals("2", chapters.get(1).getId());
        assertEquals("1", chapters.get(1).getParentId());
        assertNull(chapters.get(0).getParentId());
    }

    @Test
    public void getUserFavBook_nullPayloadEmpty_nonArrayPayloadNull() {
        // Follows the list contract for null and object payloads.
        assertTrue(JsonAnalyer.getUserFavBook(none()).isEmpty());
        assertNull(JsonAnalyer.getUserFavBook(res("{'pid':'1'}")));
        assertEquals("1", JsonAnalyer.getUserFavBook(res("[{'pid':'1'}]")).get(0).getpId());
    }

    // ---- travel ---------------------------------------------------------------------------

    @Test
    public void getTravelRouteContent_nullPayloadEmpty_nonObjectNull_parsesCoordinatesAndSections() {
        // A null payload gives an empty details object, while an array payload gives null.
        TravelRouteDetails empty = JsonAnalyer.getTravelRouteContent(none());
        assertNotNull(empty);
        assertNull(empty.getId());
        assertNull(JsonAnalyer.getTravelRouteContent(res("[{'ID':'1'}]")));

        // ID is read in upper case. Coordinates arrive as strings and are parsed to doubles, and
        // sort_id supplies each section's day number.
        TravelRouteDetails d = JsonAnalyer.getTravelRouteContent(res("{'ID':'r1',"
                + "'latitude_longitude':[{'longitude':'116.40','latitude':'39.90'}],"
                + "'section':[{'section_id':'s1','sort_id':'2'}]}"));
        assertEquals("r1", d.getId());
        // A delta of 0.0 demands an exact double, and the string 116.40 parses to the same double
        // as 116.4.
        assertEquals(116.4, d.getArrLatLongs().get(0).getLongitude(), 0.0);
        assertEquals(39.9, d.getArrLatLongs().get(0).getLatitude(), 0.0);
        assertEquals("2", d.getArrSections().get(0).getDayNum());
    }

    @Test
    public void getTravelRouteContent_jsonErrorDropsOnlyThatList_otherErrorsNullTheResult() {
        // latitude_longitude and section are present but of the wrong type. Each list drops to
        // null while id and name survive.
        TravelRouteDetails d = JsonAnalyer.getTravelRouteContent(res("{'ID':'r1','name':'N',"
                + "'latitude_longitude':'none','section':{'section_id':'s1'}}"));
        assertEquals("r1", d.getId());
        assertEquals("N", d.getName());
        assertNull(d.getArrLatLongs());
        assertNull(d.getArrSections());

        // Bad entries inside the lists act differently: a non-numeric or empty longitude, a string
        // coordinate entry, or a string section entry each make the whole result null.
        assertNull(JsonAnalyer.getTravelRouteContent(res("{'ID':'r1','latitude_longitude':[{'longitude':'east'}]}")));
        assertNull(JsonAnalyer.getTravelRouteContent(res("{'ID':'r1','latitude_longitude':[{'longitude':''}]}")));
        assertNull(JsonAnalyer.getTravelRouteContent(res("{'ID':'r1','latitude_longitude':['1,2']}")));
        assertNull(JsonAnalyer.getTravelRouteContent(res("{'ID':'r1','section':['day 1']}")));
    }

    @Test
    public void getMyTravelOrders_orderStatusReadAsInt_nonNumericFailsList() {
        // order_status is the string 3 and comes back as the int 3.
        assertEquals(3, JsonAnalyer.getMyTravelOrders(res("[{'pay_id':'1','order_status':'3'}]")).get(0).getStatus());
        // A missing order_status is tolerated in the first order, but a non-numeric one in the
        // second discards both.
        assertNull(JsonAnalyer.getMyTravelOrders(res("[{'pay_id':'1'},{'pay_id':'2','order_status':'paid'}]")));
    }

    @Test
    public void getTravelOrdersContent_objectAlwaysGivesDetails_sectionsMustHaveTheirTypes() {
        assertNull(JsonAnalyer.getTravelOrdersContent(none()));
        assertNull(JsonAnalyer.getTravelOrdersContent(res("[]")));
        assertNotNull(JsonAnalyer.getTravelOrdersContent(res("{}")));

        // travelorder is a single object that supplies the name. personinformation and money are
        // arrays whose entries fill name and price.
        TravelOrdersDetails d = JsonAnalyer.getTravelOrdersContent(res("{'travelorder':{'travel_name':'Trip'},"
                + "'personinformation':[{'name':'A'}],'money':[{'name':'fee','price':'10'}]}"));
        assertEquals("Trip", d.getName());
        assertEquals("A", d.getArrPerson().get(0).name);
        assertEquals("10", d.getArrMoney().get(0).price);

        // Each section must have its own type: travelorder an object, the other two arrays of
        // objects. Otherwise the whole result is null.
        assertNull(JsonAnalyer.getTravelOrdersContent(res("{'travelorder':[{'travel_name':'Trip'}]}")));
        assertNull(JsonAnalyer.getTravelOrdersContent(res("{'personinformation':{'name':'A'}}")));
        assertNull(JsonAnalyer.getTravelOrdersContent(res("{'money':[{'name':'fee'},'10']}")));
    }

    // ---- school ---------------------------------------------------------------------------

    @Test
    public void getCourseClassify_nullOnlyForNullOrNonObject_failureKeepsPartlyFilledObject() {
        assertNull(JsonAnalyer.getCourseClassify(none()));
        assertNull(JsonAnalyer.getCourseClassify(res("[]")));

        // cats is parsed first. A non-array type afterwards leaves only the method list unset and
        // keeps the filled classify list.
        CourseClassify partial = JsonAnalyer.getCourseClassify(res("{'cats':[{'id':'1','name':'A'}],'type':'x'}"));
        assertEquals("A", partial.getArrClassify().get(0).name);
        assertNull(partial.getArrMethod());

        // A bad cats value stops parsing before type is read, so even a valid type array is lost,
        // yet the partly filled object is still returned.
        CourseClassify stopped = JsonAnalyer.getCourseClassify(res("{'cats':5,'type':[{'id':'m'}]}"));
        assertNotNull(stopped);
        assertNull(stopped.getArrMethod());

        CourseClassify full = JsonAnalyer.getCourseClassify(res("{'cats':[],'type':[{'id':'m','name':'Online'}]}"));
        assertEquals("Online", full.getArrMethod().get(0).name);
    }

    @Test
    public void getCourseHomeList_indexRecommendChoosesImage() {
        // index_recommend decides both the flag and the image. A value of 0 picks image_path,
        // while 1 and even yes count as recommended and pick recommend_img.
        ArrayList<CourseInfo> list = JsonAnalyer.getCourseHomeList(res("["
                + "{'id':'1','index_recommend':'0','image_path':'plain.jpg','recommend_img':'big.jpg'},"
                + "{'id':'2','index_recommend':'1','image_path':'plain.jpg','recommend_img':'big.jpg'},"
                + "{'id':'3','index_recommend':'yes','image_path':'plain.jpg','recommend_img':'big.jpg'},"
                + "{'id':'4','image_path':'plain.jpg','recommend_img':'big.jpg'}]"));
        assertFalse(list.get(0).isRecommend());
        assertEquals("plain.jpg", list.get(0).getImgUrl());
        assertTrue(list.get(1).isRecommend());
        assertEquals("big.jpg", list.get(1).getImgUrl());
        assertTrue(list.get(2).isRecommend());
        assertEquals("big.jpg", list.get(2).getImgUrl());
        // With no index_recommend the row is not recommended and no image is chosen, not even
        // image_path.
        assertFalse(list.get(3).isRecommend());
        assertNull(list.get(3).getImgUrl());
    }

    @Test
    public void getCourseDetail_paidCourseMarksEveryChapterPaid_elseMemberStatusExactlyOne() {
        // pay_status 1 marks the course paid. Both chapters then count as paid, whether
        // member_status is 0 or missing.
        CourseDetails paid = JsonAnalyer.getCourseDetail(res("{'ID':'c1','pay_status':'1',"
                + "'chapter':[{'small_id':'a','member_status':'0'},{'small_id':'b'}]}"));
        assertTrue(paid.isPayed());
        assertFalse(paid.isHasBigCourse());
        assertTrue(paid.getArrChapter().get(0).isPayed);
        assertTrue(paid.getArrChapter().get(1).isPayed);

        // The string true is not 1, so the course is unpaid, and a chapter is paid only when its
        // member_status is exactly 1.
        CourseDetails unpaid = JsonAnalyer.getCourseDetail(res("{'ID':'c1','pay_status':'true',"
                + "'chapter':[{'small_id':'a','member_status':'1'},{'small_id':'b','member_status':'yes'},{'small_id':'c'}]}"));
        assertFalse(unpaid.isPayed());
        assertTrue(unpaid.getArrChapter().get(0).isPayed);
        assertFalse(unpaid.getArrChapter().get(1).isPayed);
        assertFalse(unpaid.getArrChapter().get(2).isPayed);

        // When course_chapter is present, the course counts as having big chapters. The flat
        // chapter key is then ignored, and the pay rule applies to the chapters nested in each
        // course_chapter entry.
        CourseDetails big = JsonAnalyer.getCourseDetail(res("{'pay_status':'1','course_chapter':[{'course_chapter_id':'k1',"
                + "'chapter':[{'small_id':'a','member_status':'0'}]}],'chapter':[{'small_id':'z'}]}"));
        assertTrue(big.isHasBigCourse());
        assertNull(big.getArrChapter());
        assertTrue(big.getArrCourseChapter().get(0).arrChapter.get(0).isPayed);

        // Without pay_status, the nested chapters fall back to their own member_status.
        CourseDetails bigUnpaid = JsonAnalyer.getCourseDetail(res("{'course_chapter':[{'course_chapter_id':'k1',"
                + "'chapter':[{'small_id':'a','member_status':'1'},{'small_id':'b','member_status':'0'}]}]}"));
        assertTrue(bigUnpaid.getArrCourseChapter().get(0).arrChapter.get(0).isPayed);
        assertFalse(bigUnpaid.getArrCourseChapter().get(0).arrChapter.get(1).isPayed);
    }

    @Test
    public void getCourseDetail_nullPayloadEmpty_badScoreIgnored_collectionOnlyForTypeThree() {
        // A null payload gives an empty details object, while an array payload gives null.
        CourseDetails empty = JsonAnalyer.getCourseDetail(none());
        assertNotNull(empty);
        assertNull(empty.getId());
        assertNull(JsonAnalyer.getCourseDetail(res("[]")));

        // A non-numeric score leaves the default 0 without failing the parse. course_show is read
        // because type is 3, and its upper-case ID supplies each entry's id.
        CourseDetails d = JsonAnalyer.getCourseDetail(res("{'ID':'c1','score':'great','share_url':'s',"
                + "'type':'3','course_show':[{'ID':'x1','id':'lower'}]}"));
        assertEquals(0, d.getScore());
        assertEquals("s", d.getShareUrl());
        assertEquals("x1", d.getArrCourseCollection().get(0).getId());
        assertEquals(4, JsonAnalyer.getCourseDetail(res("{'score':'4'}")).getScore());
        // For type 2, course_show is skipped and the collection stays null.
        assertNull(JsonAnalyer.getCourseDetail(res("{'type':'2','course_show':[{'ID':'x1'}]}")).getArrCourseCollection());
    }

    @Test
    public void getCourseReply_badScoreIgnoredReplyKept_memberIdOverridesUserId() {
        // Unlike most list parsers, a bad score does not discard the list; it becomes 0.
        // member_id, when present, is preferred over user_id as the author id.
        ArrayList<CourseReply> replies = JsonAnalyer.getCourseReply(res("[{'id':'1','score':'five','user_id':'u',"
                + "'member_id':'m'},{'id':'2','score':'4','user_id':'u'}]"));
        assertEquals(2, replies.size());
        assertEquals(0, replies.get(0).getScoreNum());
        assertEquals("m", replies.get(0).getAuthorId());
        assertEquals(4, replies.get(1).getScoreNum());
        assertEquals("u", replies.get(1).getAuthorId());
    }

    @Test
    public void courseOrderContentParsers_differOnNullPayload_timeIsChapterCount_totalMustBeArray() {
        // These two similarly named parsers differ on a null payload: the singular one returns an
        // empty object and the plural one returns null.
        CourseOrdersContents empty = JsonAnalyer.getCourseOrderContent(none());
        assertNotNull(empty);
        assertNull(empty.getCourseId());
        assertNull(JsonAnalyer.getCourseOrdersContent(none()));
        assertNull(JsonAnalyer.getCourseOrderContent(res("[]")));
        assertNull(JsonAnalyer.getCourseOrdersContent(res("[]")));

        // The time key supplies the chapter count, and total is an array of name and price
        // entries.
        CourseOrdersContents one = JsonAnalyer.getCourseOrderContent(res("{'course_id':'c1','time':'12',"
                + "'total':[{'name':'course','price':'99'}]}"));
        assertEquals("12", one.getChapterNum());
        assertEquals("99", one.getArrMoney().get(0).price);
        assertEquals("8", JsonAnalyer.getCourseOrdersContent(res("{'time':'8'}")).getChapterNum());
        // A total that is not an array fails the whole result.
        assertNull(JsonAnalyer.getCourseOrderContent(res("{'course_id':'c1','total':'99'}")));
    }

    // ---- key mappings the comments spell out ----------------------------------------------

    @Test
    public void keyMappings_statedInComments() {
        // Although small_pic_url is present, getDocHotCity does not read it into smallPicUrl.
        DocCommonBean city = JsonAnalyer.getDocHotCity(res(
                "[{'city_id':'1','city_name':'Rome','city_pic':'r.jpg','small_pic_url':'s.jpg'}]")).get(0);
        assertNull(city.getSmallPicUrl());

        // With both ID and id present, teacher courses and travel notes take the upper-case ID,
        // while course search takes the lower-case id.
        assertEquals("U", JsonAnalyer.getTeacherCourse(res("[{'ID':'U','id':'l'}]")).get(0).getId());
        assertEquals("l", JsonAnalyer.getCourseSearchInfo(res("[{'ID':'U','id':'l'}]")).get(0).getId());
        assertEquals("U", JsonAnalyer.getAllTravelNotes(res("[{'ID':'U','id':'l'}]")).get(0).getId());
        // term and subject_data pass through as raw stamps, with no date conversion.
        assertEquals(STAMP, JsonAnalyer.getInfoData(res("[{'term':'" + STAMP + "'}]")).get(0).getTerm());
        assertEquals(STAMP, JsonAnalyer.getSubjectData(res("[{'subject_data':'" + STAMP + "'}]")).get(0).getDate());

        // Message keys are camelCase. The fields take comment_authorId and postId, not the
        // snake_case look-alikes.
        com.norvavel.archcollege.model.entity.Reply msg = JsonAnalyer.getMyMessage(res(
                "[{'comment_authorId':'a','postId':'p','comment_author_id':'x','post_id':'y'}]")).get(0);
        assertEquals("a", msg.getAuthorId());
        assertEquals("p", msg.getPostId());

        HomeInfo collected = JsonAnalyer.getUserCollectArticle(res(
                "[{'type':[{'type_id':'t','type_name':'n','term_id':'c','name':'cn'}]}]")).get(0);
        // Collected articles take no classify fields from the type entry, whereas getHomeInfo maps
        // term_id and name.
        assertNull(collected.getClassifyId());
        assertNull(collected.getClassifyName());
    }
}
