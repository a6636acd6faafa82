/*
 * Fetches the full details of one warning with a blocking OkHttp GET, so callers run it off the UI
 * thread. It uses the MinimalWarningDTO given at construction to build the request. The body is
 * decoded with Moshi, using the custom adapters, into a ResourceDTO wrapping a WarningDTO.
 */
package eu.calnevex.android.warning;

import android.util.Log;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import eu.calnevex.android.web.vo.ResourceDTO;
import eu.calnevex.foodguard.web.vo.dto.MinimalWarningDTO;
import eu.calnevex.foodguard.web.vo.dto.WarningDTO;
import eu.calnevex.moshi.BigDecimalAapter;
import eu.calnevex.moshi.DateJsonAdapter;
import eu.calnevex.moshi.LocaleAdapter;
import eu.calnevex.moshi.NutriScoreCalculatorServiceAdapter;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetWarningDetailsFromInternetCommand {
  private static final String BASE_URL = "https://www.warnings-api.example/api/warning/";
  private final OkHttpClient client = new OkHttpClient();
  private final Moshi moshi = new Moshi.Builder()
      .add(new DateJsonAdapter())
      .add(new LocaleAdapter())
      .add(new BigDecimalAapter())
      .add(new NutriScoreCalculatorServiceAdapter())
      .build();
  private final Type responseType =
      Types.newParameterizedType(ResourceDTO.class, WarningDTO.class);
  private final JsonAdapter<ResourceDTO<WarningDTO>> warningResponseAdapter =
      moshi.adapter(responseType);

  private final String deviceId;
  private final MinimalWarningDTO warningToLoad;

  public GetWarningDetailsFromInternetCommand(final String deviceId, final
  MinimalWarningDTO warningToLoad) {
    this.deviceId = deviceId;
    this.warningToLoad = warningToLoad;
  }


  /**
   * The URL is the base path plus the warning's getDid value and a trailing slash. A non-2xx
   * status, an I/O error or a JSON error is logged and gives null, and so does a JSON null body.
   */
  public WarningDTO getWarning() {
    final Request request =
        new Request.Builder().url(BASE_URL + warningToLoad.getDid() + "/")
            .build();

    try (final Response response = client.newCall(request).execute()) {
      if (!response.isSuccessful()) {
        throw new IOException("Unexpected code " + response);
      }

      final ResourceDTO<WarningDTO> data =
          warningResponseAdapter.fromJson(response.body().source());
      if (data != null) {
        return data.getData();
      }
    } catch (final IOException | JsonDataException e) {
      Log.e("LW", "Error in GetWarningDetails", e);
    }
    return null;
  }


}
