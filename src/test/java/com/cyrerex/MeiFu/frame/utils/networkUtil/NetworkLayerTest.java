/*
 * Exercises the app's Retrofit layer directly against the server replacement, with no screens
 * involved. The shared RestAdapter sends login, user and product-library calls. The tests check
 * the NetworkResponse envelope with its error code, message and data, and the encrypted envelope
 * that must decode to the same user as the plain call. They also check paging of the product
 * library by the count already held. Callback-style calls go through Answer, which records the
 * callback's result and is read with get(), while the one-argument interface methods return the
 * envelope directly.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.cyrerex.MeiFu.AppRun;
import com.cyrerex.MeiFu.frame.entity.EncryptNetworkResponse;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partProduct.ProductListItem;
import com.cyrerex.MeiFu.frame.entity.partUser.LoginStateInfo;
import com.cyrerex.MeiFu.frame.entity.partUser.User;
import com.cyrerex.MeiFu.frame.utils.Md5Utils;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct.ProductLibraryList;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.AccountLogin;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.GetUserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** The app's network layer (RetrofitInstance, the envelopes, CryptAES) against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {
    /**
     * A new instance is made for each test, so each test starts its own run and stops it in
     * stop().
     */
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    /** Collects one callback's answer; the app's callbacks run on the main looper. */
    static class Answer<T> implements Callback<T> {
        /**
         * The callback sets only one of these two fields, and get() waits until one of them is
         * set.
         */
        T body;
        RetrofitError error;

        @Override
        public void success(T t, Response response) {
            body = t;
        }

        @Override
        public void failure(RetrofitError e) {
            error = e;
        }

        T get() {
            // Polls until the callback has fired, then rethrows a failure as the RetrofitError
            // itself, so a transport error fails the test with its own cause instead of a later
            // null body.
            AppRun.waitUntil("the server's answer", () -> body != null || error != null);
            if (error != null) {
                throw error;
            }
            return body;
        }
    }

    private static NetworkResponse login(String account, String password) {
        Answer<NetworkResponse> answer = new Answer<>();
        // The password is hashed with Md5Utils before sending, so the server compares hashes; a
        // different password gives a different hash and the error case below.
        RetrofitInstance.getRestAdapter().create(AccountLogin.class).accountLogin(account, Md5Utils.md5(password), answer);
        return answer.get();
    }

    @Test
    public void theEnvelopeCarriesDataOrTheServersErrorAndMessage() {
        NetworkResponse ok = login("13800000001", "123456");
        assertEquals(0, ok.getError_code());
        LoginStateInfo state = new Gson().fromJson(ok.getData(), LoginStateInfo.class);
        assertFalse(state.getUserToken().isEmpty());
        assertEquals("美肤小白", state.getUserData().getNick());

        // A wrong password still comes back as an answered call; the failure shows only in the
        // envelope's non-zero error code and its non-empty message.
        NetworkResponse wrong = login("13800000001", "654321");
        assertNotEquals(0, wrong.getError_code());
        assertFalse(wrong.getMessage().isEmpty());

        // This one-argument overload of getUserInfo returns the envelope synchronously; a token
        // the server does not know gives a non-zero code instead of data.
        NetworkResponse noToken = RetrofitInstance.getRestAdapter().create(GetUserInfo.class).getUserInfo("not-a-token");
        assertNotEquals(0, noToken.getError_code());
    }

    @Test
    public void encryptedDataIsDecryptedWithTheAppsOwnScheme() {
        Answer<EncryptNetworkResponse> answer = new Answer<>();
        // Passing "resume" as the type gets the encrypted envelope; getData must still parse as
        // the user, so decryption happens before the data is read.
        RetrofitInstance.getRestAdapter().create(GetUserInfo.class).getUserInfo("tk-user-2", "resume", answer);
        EncryptNetworkResponse reply = answer.get();
        assertEquals(0, reply.getError_code());
        User user = new Gson().fromJson(reply.getData(), User.class);
        assertEquals("13800000002", user.getMobile());

        // The same call without "type" answers in the clear, so only decryption tells them apart.
        NetworkResponse plain = RetrofitInstance.getRestAdapter().create(GetUserInfo.class).getUserInfo("tk-user-2");
        assertEquals("13800000002", new Gson().fromJson(plain.getData(), User.class).getMobile());
    }

    private static List<ProductListItem> libraryPage(int total) {
        Answer<NetworkResponse> answer = new Answer<>();
        RetrofitInstance.getRestAdapter().create(ProductLibraryList.class)
                .getProductLibraryList(0, 0, 0, 0, 0, 0, "", total, "", "", "", answer);
        NetworkResponse reply = answer.get();
        assertEquals(0, reply.getError_code());
        // The page's items sit under data.list, so the data element is opened as an object, and
        // Gson gets a TypeToken because a plain class cannot name List<ProductListItem>.
        return new Gson().fromJson(reply.getData().getAsJsonObject().get("list"),
                new TypeToken<List<ProductListItem>>() { }.getType());
    }

    @Test
    public void listsArePagedByHowManyTheAppAlreadyHolds() {
        // The first page from 0 must hold 10 items, so the second call asks from 10; none of its
        // ids may repeat one from the first page, which an overlapping offset would show.
        List<ProductListItem> first = libraryPage(0);
        List<ProductListItem> second = libraryPage(first.size());
        assertEquals(10, first.size());
        assertFalse(second.isEmpty());
        List<Integer> ids = new ArrayList<>();
        for (ProductListItem item : first) {
            ids.add(item.getId());
        }
        for (ProductListItem item : second) {
            assertTrue("repeated " + item.getId(), !ids.contains(item.getId()));
        }
    }
}
