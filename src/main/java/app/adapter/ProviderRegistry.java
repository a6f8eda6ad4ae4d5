/*
 * Holds ItemProviders keyed by the view type each one reports. A null provider is rejected with
 * ItemProviderException, and only the first provider for a type is kept; later ones with the same
 * type are dropped without error.
 */
package app.adapter;

import android.util.SparseArray;

import com.chad.library.adapter.base.util.ItemProviderException;

import app.provider.ItemProvider;

public class ProviderRegistry {

  public SparseArray<ItemProvider> providers;

  public ProviderRegistry() {
    providers = new SparseArray<ItemProvider>();
  }

  public void addItemProvider(ItemProvider itemProvider) {
    if (itemProvider == null) {
      throw new ItemProviderException("ItemProvider can not be null");
    }
    int itemViewType = itemProvider.getItemViewType();
    if (providers.get(itemViewType) == null) {
      providers.put(itemViewType, itemProvider);
    }
  }

  public SparseArray<ItemProvider> getItemProviders() {
    return providers;
  }

}
