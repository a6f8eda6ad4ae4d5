/*
 * Holds three process-wide static instances created when the class loads; the getters return those
 * same objects unless a caller reassigns the public fields.
 */
package app.core;

public final class StoreHolder
{
 public static ConfigStore primaryStore = new ConfigStore();
 public static ConfigStore secondaryStore = new ConfigStore();
 public static ConfigStore.ConfigSettings storeSettings = new ConfigStore.ConfigSettings();

 public static ConfigStore.ConfigSettings getStoreSettings() {
   return storeSettings;
 }

 public static ConfigStore getPrimaryStore()
 {
   return primaryStore;
 }

 public static ConfigStore getSecondaryStore()
 {
   return secondaryStore;
 }
}
