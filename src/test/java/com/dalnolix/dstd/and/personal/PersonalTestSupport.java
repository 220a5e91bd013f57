package com.dalnolix.dstd.and.personal;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalnolix.dstd.and.AppContext;
import com.dalnolix.dstd.and.AppTestSupport;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Helpers of the personal-page tests: a logged-in user, direct API calls for arranging data, and the pull-up gesture. */
public abstract class PersonalTestSupport extends AppTestSupport {

    /** Posts a JSON body to /ws/<name>.json and returns the answer text. */
    protected String post(String name, String json) {
        Request request = new Request.Builder().url(server.getBaseUrl() + "/ws/" + name + ".json")
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)).build();
        try {
            return new OkHttpClient().newCall(request).execute().body().string();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs the seed user in as LoginActivity does: the login answer handed to AppContext. */
    protected void logIn() {
        String json = post("login", "{\"mobilePhone\":\"13800000000\",\"password\":\"123456\"}");
        ((AppContext) RuntimeEnvironment.getApplication()).setCurrentUser(json);
    }

    /** Waits until the list holds the given number of rows and shows some of them. */
    protected static void waitForRows(final RecyclerView list, final int count) {
        waitFor(count + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == count && list.getChildCount() > 0;
            }
        });
    }

    /** The row at the adapter position, scrolled into view. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

}
