/*
 * Loads the list of minimal warnings from one of two sources: the API, where a file cache may be
 * used, or a public bucket JSON, which never reads the cache. Each successful response body is
 * saved to a private file, and the callback's last-check time is updated. A later API call reuses
 * that file for 15 minutes. Without a callback the cache is never read. Requests block, so callers
 * run this off the UI thread.
 */
package eu.calnevex.android.warning;

import android.content.Context;
import android.util.Log;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import eu.calnevex.android.web.vo.ResourcesDTO;
import eu.calnevex.foodguard.web.vo.dto.MinimalWarningDTO;
import eu.calnevex.moshi.DateJsonAdapter;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetWarningsFromInternetCommand {
  private static final String BASE_URL =
      "https://www.warnings-api.example/api/warning/?sortField=id" + "&sortDirection=DESC&pageSize=999";
  private static final String BUCKET_URL =
      "https://public-bucket.warnings-api.example/warnings.json";
  private static final String FILENAME = "warnings.json";
  private final OkHttpClient client = new OkHttpClient();
  private final Moshi moshi = new Moshi.Builder()
      .add(new DateJsonAdapter())
      .build();
  private final Type responseType =
      Types.newParameterizedType(ResourcesDTO.class, MinimalWarningDTO.class);
  private final JsonAdapter<ResourcesDTO<MinimalWarningDTO>> warningsResponseAdapter =
      moshi.adapter(responseType);
  /**
   * Constructor-level switch; the cache is read only when it and the per-call flag are both true.
   */
  private final boolean cache;
  private final Context context;
  private final OnWarningsLoaded callback;

  public GetWarningsFromInternetCommand(Context context, boolean cache, OnWarningsLoaded
      callback) {
    this.cache = cache;
    this.context = context;
    this.callback = callback;
  }

  private void writeToFile(String data) {
    try (OutputStreamWriter
          outputStreamWriter =
          new OutputStreamWriter(context.openFileOutput(FILENAME, Context.MODE_PRIVATE))) {
      outputStreamWriter.write(data);
    } catch (IOException e) {
      Log.e("Exception", "File write failed: " + e.toString());
    }
  }

  private String readFromFile() {

    String ret = null;

    try {
      InputStream inputStream = context.openFileInput(FILENAME);

      if (inputStream != null) {
        // Each line is prefixed with a newline, so the text starts with one; the JSON parse skips
        // that leading whitespace.
        try (InputStreamReader inputStreamReader = new InputStreamReader(inputStream); BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {

          StringBuilder stringBuilder = new StringBuilder();
          String receiveString;

          while ((receiveString = bufferedReader.readLine()) != null) {
            stringBuilder.append("\n").append(receiveString);
          }
          ret = stringBuilder.toString();
        }
        finally {
          inputStream.close();
        }
      }
    } catch (FileNotFoundException e) {
      // No cache file yet returns null, which sends the caller to the network.
      return null;
    }
    catch (IOException e) {
      Log.e("login activity", "Can not read file: " + e.toString());
    }

    return ret;
  }

  public List<MinimalWarningDTO> getWarnings() {
   return getWarnings(false);
  }

  public List<MinimalWarningDTO> getWarnings(boolean bucket) {
    if (!bucket) {
      // Only the API path may be answered from the cache; the bucket path always fetches.
      return getWarningsFromUrl(BASE_URL, true);
    }
    return getWarningsFromUrl(BUCKET_URL, false);
  }

  private List<MinimalWarningDTO> getWarningsFromUrl(String baseUrl, boolean cache) {
    Log.w("WARNING", "try to get Warnings from " + baseUrl);
    if (this.cache && cache) {
      // 60 × 15 × 1000 = 900000 ms. Example: a last check 10 minutes ago (600000 ms) reads the
      // cache, while one 20 minutes ago fetches again.
      if (callback != null && System.currentTimeMillis() - callback.getLastCheck() < 60 * 15 * 1000) {
        String data = readFromFile();
        Log.d("FOODGUARD", "read from cache");

        if (data != null && data.length() > 0) {
          Log.d("FOODGUARD", "return from cache");
          // If the cached text fails to parse, the error is logged and the method goes on to the
          // network request.
          try {
            return warningsResponseAdapter.fromJson(data).getData();
          } catch (IOException | JsonDataException e) {
            Log.e("LW", "Error in getWarningsCache", e);
          }
        }
      }
    }

    // With the build values shown the header reads "Lebensmittelwarnung 3.0.0 (79)".
    final Request request =
        new Request.Builder().header("User-Agent", "Lebensmittelwarnung " + BuildConfig.VERSION_NAME + " " + "(" + BuildConfig.VERSION_CODE + ")").url(baseUrl)
            .build();

    try (final Response response = client.newCall(request).execute()) {
      if (!response.isSuccessful()) {
        throw new IOException("Unexpected code " + response);
      }

      // The body is decoded with the platform default charset. It is saved before parsing, so
      // bucket responses also overwrite the cache file and reset the last-check time.
      String data = response.body().source().readString(Charset.defaultCharset());
      writeToFile(data);
      if (callback != null) {
        callback.updateLastCheck(System.currentTimeMillis());
      }
      try {
        ResourcesDTO<MinimalWarningDTO>
            dto =
            warningsResponseAdapter.fromJson(data);


        if (dto != null) {
          return dto.getData();
        }
      } catch (Exception e) {
        Log.e("LW", data);
      }
    } catch (final SocketTimeoutException e) {
    Log.e("LW", "Socket timeout in getWarnings", e);
    } catch (final IOException e) {
      Log.e("LW", "Error in getWarnings", e);
    }
    return null;
  }


}
