/*
 * Unwraps responses that nest their payload under a "data" key before Gson maps them to the target
 * type. As a registered factory it wraps the adapter Gson would otherwise pick for each type.
 * Reading parses the input into a tree, swaps in the "data" member when that member is an object
 * or array, and hands the result to the delegate, while writing passes straight through.
 */
package com.ixlelio.di.network;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class ItemTypeAdapterFactory implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(final Gson gson, TypeToken<T> type) {
        // getDelegateAdapter skips this factory, so the delegate is the next adapter in line and
        // the wrapper does not recurse into itself.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);

        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                JsonElement tree = elementAdapter.read(in);
                if (tree.isJsonObject()) {
                    JsonObject jsonObject = tree.getAsJsonObject();
                    // A "data" member holding a primitive or null leaves the whole object in
                    // place: {"data":[1,2]} is read as [1,2], but {"data":"ok"} is read unchanged.
                    if ((jsonObject.has("data") && jsonObject.get("data").isJsonObject())
                            || (jsonObject.has("data") && jsonObject.get("data").isJsonArray())) {
                        tree = jsonObject.get("data");
                    }
                }
                return delegate.fromJsonTree(tree);
            }
        }.nullSafe();
    }

}
