/*
 * Tests send requests through DataManager.request to the test server and read each DataResponse
 * that reaches the shared callback. The request helper waits until the reply for its id arrives,
 * so each test reads results in order, once the request completes.
 */
package com.pelvavik.fanscat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvavik.fanscat.data.DataManager;
import com.pelvavik.fanscat.data.DataManager.DataResponse;
import com.pelvavik.fanscat.data.DataManager.RequestInfo;
import com.pelvavik.fanscat.data.ResultCallback;
import com.pelvavik.fanscat.data.request.FilterPageBody;
import com.pelvavik.fanscat.data.request.NullBody;
import com.pelvavik.fanscat.model.FanUser;
import com.pelvavik.fanscat.model.MemberInfo;
import com.pelvavik.fanscat.model.WsUserListResult;
import com.pelvavik.fanscat.stats.AppConstants;
import com.pelvavik.fanscat.utils.DictionaryManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Requests through DataManager, RequestTask, NetworkManager and ResponseParser to the server. */
public class DataLayerTest extends AppTestBase {

    /**
     * Replies indexed by request id; ids must stay below 100.
     */
    private final DataResponse[] replies = new DataResponse[100];
    /** Held here as a screen holds itself: RequestTask keeps its callback only weakly. */
    private final ResultCallback callback = (dataType, response) -> replies[dataType] = response;

    /**
     * Starts the request, then polls until the callback has filled that id's slot.
     */
    private DataResponse request(int id, RequestInfo info) {
        DataManager.getInstance().request(RuntimeEnvironment.getApplication(), id, callback, info);
        waitUntil(() -> replies[id] != null);
        return replies[id];
    }

    @Test
    public void requestCarriesBodyAndLoginAndParsesIntoTheScreensModel() {
        logIn("13900000001");
        RequestInfo info = new RequestInfo();
        // Serialises as data={"sex":1,"page":1}, so the -1 fields are left out of the body.
        info.body = new FilterPageBody(1, -1, -1, 1);

        DataResponse people = request(5, info);
        assertTrue(people.success);
        assertEquals("data={\"sex\":1,\"page\":1}", server.lastBody("/ws/distribute"));
        assertFalse(((WsUserListResult) people.entities).users.isEmpty());
        for (FanUser user : ((WsUserListResult) people.entities).users)
            assertEquals(DictionaryManager.getInstance().getGenderName(1), user.sexName);

        // Request 18 with no RequestInfo returns the logged-in user's MemberInfo.
        MemberInfo me = (MemberInfo) request(18, null).entities;
        assertEquals("13900000001", me.phoneNumber);
    }

    @Test
    public void forcedRefreshAsksTheServerEachTime() {
        RequestInfo info = new RequestInfo();
        info.forceRefresh = true;
        assertTrue(request(1, info).success);
        // Clears the slot so the second wait sees a new reply, not the first.
        replies[1] = null;
        request(1, info);
        // Two hits on the server show forceRefresh skipped any stored answer.
        assertEquals(2, server.requestCount("/v201/index"));
    }

    @Test
    public void refusalArrivesAsCodeAndMessage() {
        logIn("13900000002");
        RequestInfo info = new RequestInfo();
        info.body = new NullBody();

        // A new user has no flowers, so request 8 is refused with the not-enough-flowers code.
        DataResponse refused = request(8, info);
        assertFalse(refused.success);
        assertEquals(AppConstants.CODE_NOT_ENOUGH_FLOWER, refused.code);
        assertTrue(refused.message.contains("小红花不足"));
    }
}
