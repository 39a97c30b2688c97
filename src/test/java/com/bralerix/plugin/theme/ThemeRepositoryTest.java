/*
 * Drives ThemeRepository's theme and download-list requests against the local theme-store server,
 * and checks the callback contract of RetrofitManager.ResponseCallback. Each request is handed a
 * Recorder as its callback. load then idles the main looper until that recorder has seen onFinish,
 * and requires exactly success followed by finish. The error test feeds a 404 response built in
 * memory straight into onResponse, so it checks how the callback sorts responses without a network
 * round trip.
 */
package com.bralerix.plugin.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.request.api.RetrofitManager;
import com.bralerix.plugin.request.api.RetrofitManager.ResponseCallback;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.request.model.ResultData;
import com.bralerix.plugin.request.model.ThemeList;
import com.bralerix.plugin.testing.StoreTest;
import com.nordara.theme.core.config.ThemeConfig;
import com.nordara.theme.core.config.model.DownloadList;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

/** The request layer through ThemeRepository, against the stand-in theme-store server. */
@RunWith(RobolectricTestRunner.class)
public class ThemeRepositoryTest {

    /** Records what a ResponseCallback receives, in order. */
    static class Recorder<T> extends ResponseCallback<T> {
        /**
         * Callback names in arrival order, so a test can assert both which methods ran and in what
         * sequence.
         */
        final List<String> calls = new ArrayList<>();
        T body;
        Throwable error;

        @Override
        public void onSuccess(Response<T> response, T body) {
            // Success has to be delivered on the main looper, which is why load has to idle that
            // looper before anything arrives.
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            calls.add("success");
            this.body = body;
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            calls.add("failure");
            error = t;
            // The base onFailure still runs after recording, so its own handling is kept and not
            // replaced.
            super.onFailure(call, t);
        }

        @Override
        public void onFinish() {
            calls.add("finish");
        }
    }

    @Before
    public void setUp() {
        StoreTest.startServer();
    }

    private static <T> T load(Recorder<T> recorder) {
        // The wait ends on finish rather than success, so a failed request also ends it, and the
        // list check that follows then reports the failure.
        StoreTest.idleUntil(() -> recorder.calls.contains("finish"));
        assertEquals(List.of("success", "finish"), recorder.calls);
        return recorder.body;
    }

    @Test
    public void themesComeInPagesOfFiftyWithAbsoluteImages() {
        Recorder<ResultData<ThemeList>> first = new Recorder<>();
        ThemeRepository.INSTANCE.loadThemes(1, first);
        List<Item> page1 = load(first).getData().theme_list;
        Recorder<ResultData<ThemeList>> second = new Recorder<>();
        ThemeRepository.INSTANCE.loadThemes(2, second);
        List<Item> page2 = load(second).getData().theme_list;

        assertEquals(50, page1.size());
        assertFalse(page2.isEmpty());
        assertTrue(page2.size() < 50);
        // Different first package names show that page 2 is not a repeat of page 1.
        assertFalse(page1.get(0).pkgName.equals(page2.get(0).pkgName));
        assertTrue(page2.get(0).pkgName.startsWith("com.ikeyboard.theme."));
        // The image must be a full URL on the local server, not a bare path; the actual value is
        // the failure message.
        assertTrue(page2.get(0).image, page2.get(0).image.matches("http://localhost:8089/images/\\w+\\.png"));
    }

    @Test
    public void downloadListFollowsTheKeyboardPackage() {
        try {
            // The keyboard flag selects which download list the server returns. The finally block
            // resets it because ThemeConfig's setting is not tied to this test instance.
            ThemeConfig.setQisiKeyboard(true);
            Recorder<ResultData<DownloadList>> qisi = new Recorder<>();
            ThemeRepository.INSTANCE.loadDownloads(qisi);
            assertEquals(List.of(ThemeConfig.THEME_KIKA), load(qisi).getData().downloadList);

            ThemeConfig.setQisiKeyboard(false);
            Recorder<ResultData<DownloadList>> ikey = new Recorder<>();
            ThemeRepository.INSTANCE.loadDownloads(ikey);
            assertEquals(List.of(ThemeConfig.THEME_IKEY), load(ikey).getData().downloadList);
        } finally {
            ThemeConfig.setQisiKeyboard(false);
        }
    }

    @Test
    public void errorAnswerGoesToFailureThenFinishOnce() {
        Call<ResultData<ThemeList>> call = RetrofitManager.getInstance().getAppApi(App.getAppContext()).getThemeList(50, 1);
        Recorder<ResultData<ThemeList>> recorder = new Recorder<>();
        // onResponse is called directly with the built error response. The call object is only
        // passed as an argument and is never executed here.
        recorder.onResponse(call, Response.error(404, ResponseBody.create(null, "")));

        assertEquals(List.of("failure", "finish"), recorder.calls);
        assertEquals(404, ((HttpException) recorder.error).code());
    }
}
