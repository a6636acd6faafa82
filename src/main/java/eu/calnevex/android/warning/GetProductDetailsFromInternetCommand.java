/*
 * Fetches one product by id with a blocking OkHttp GET, so callers run it off the UI thread. The
 * JSON body is decoded with Moshi, using the shown custom adapters, into a ResourceDTO wrapper,
 * and the wrapped ProductDTO is returned.
 */
package eu.calnevex.android.warning;

import android.util.Log;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import eu.calnevex.android.web.vo.ResourceDTO;
import eu.calnevex.foodguard.web.vo.dto.ProductDTO;
import eu.calnevex.moshi.BigDecimalAapter;
import eu.calnevex.moshi.DateJsonAdapter;
import eu.calnevex.moshi.LocaleAdapter;
import eu.calnevex.moshi.NutriScoreCalculatorServiceAdapter;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetProductDetailsFromInternetCommand {
  private static final String BASE_URL = "https://www.warnings-api.example/api/product/";
  private final OkHttpClient client = new OkHttpClient();
  private final Moshi moshi = new Moshi.Builder()
      .add(new DateJsonAdapter())
      .add(new LocaleAdapter())
      .add(new BigDecimalAapter())
      .add(new NutriScoreCalculatorServiceAdapter())
      .build();
  private final Type responseType =
      Types.newParameterizedType(ResourceDTO.class, ProductDTO.class);
  private final JsonAdapter<ResourceDTO<ProductDTO>> productResponseAdapter =
      moshi.adapter(responseType);


  /**
   * The id is appended to the base path, so a null id becomes the text "null". A non-2xx status,
   * an I/O error or bad JSON is logged and yields null, as does a JSON null body.
   */
  public ProductDTO getProduct(final Long productId) {
    final Request request =
        new Request.Builder().url(BASE_URL + productId)
            .build();

    try (final Response response = client.newCall(request).execute()) {
      if (!response.isSuccessful()) {
        throw new IOException("Unexpected code " + response);
      }

      final ResourceDTO<ProductDTO> data =
          productResponseAdapter.fromJson(response.body().source());
      if (data != null) {
        return data.getData();
      }
    } catch (final IOException | JsonDataException e) {
      Log.e("LW", "Error in GetProductDetails", e);
    }
    return null;
  }

}
