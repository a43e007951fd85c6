/*
 * Builds the sorted array of navigation-drawer entries, one per category id, each with a white
 * selected icon, a grey normal icon and a display name looked up from CategoryHelper.
 * getPrimaryDrawerItems stores the Context in a static field before it constructs any
 * DrawerItemCategory, because each item's constructor reads that field to load and tint its
 * drawables. The inner class is non-static so that its constructor can reach the enclosing
 * instance's categoryHelper for the name. The returned array is ordered by display name, not by
 * creation order.
 */
package zentaria.place2go;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import zentaria.place2go.category.CategoryHelper;

import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;

import java.util.Arrays;
import java.util.Comparator;

public class DrawerItemsTools {
    /**
     * Category ids handed to DrawerItemCategory; their text is only passed to CategoryHelper for
     * naming and kept for getId.
     */
    private static final String THEATERS = "4bf58dd8d48988d137941735";
    private static final String TAXIS = "4bf58dd8d48988d130951735";
    private static final String SUPERMARKETS = "52f2ab2ebcbc57f1066b8b46";
    private static final String PUBS = "4bf58dd8d48988d11b941735";
    private static final String PHARM = "4bf58dd8d48988d10f951735";
    private static final String PARKING = "4c38df4de52ce0d596b336e1";
    private static final String MOVIES = "4bf58dd8d48988d17f941735";
    private static final String HOTEL = "4bf58dd8d48988d1fa931735";
    private static final String MEDICAL_CENTER = "4bf58dd8d48988d104941735";
    private static final String GAS_STATIONS = "4bf58dd8d48988d113951735";
    private static final String COFFEE_SHOP = "4bf58dd8d48988d1e0931735";
    private static final String BARS = "4bf58dd8d48988d116941735";
    private CategoryHelper categoryHelper;
    /**
     * Static, so the latest Context passed to any instance's getPrimaryDrawerItems is the one
     * every item uses; it is null until the first such call.
     */
    static Context context;
    public DrawerItemsTools(CategoryHelper categoryHelper) {
        this.categoryHelper = categoryHelper;
        categoryHelper.getMainCategories();
    }

    public PrimaryDrawerItem[] getPrimaryDrawerItems(Context context) {
        // Must come before the constructions below, since each DrawerItemCategory constructor
        // calls bindIcon, which resolves resources through this field.
        this.context = context;

        // Each construction immediately loads and tints icons and resolves the name, so these
        // lines do resource and CategoryHelper work, not just allocation.
        DrawerItemCategory itemFood = new DrawerItemCategory("4d4b7105d754a06374d81259",
                R.drawable.ic_local_pizza_black_18dp);
        DrawerItemCategory itemArt = new DrawerItemCategory("4d4b7104d754a06370d81259",
                R.drawable.ic_local_activity_black_18dp);
        DrawerItemCategory itemNight = new DrawerItemCategory("4d4b7105d754a06376d81259",
                R.drawable.ic_local_convenience_store_black_18dp);
        DrawerItemCategory itemOutdoors = new DrawerItemCategory("4d4b7105d754a06377d81259",
                R.drawable.ic_nature_people_black_18dp);
        DrawerItemCategory itemProfsAndOther = new DrawerItemCategory("4d4b7105d754a06375d81259",
                R.drawable.ic_account_balance_black_18dp);
        DrawerItemCategory itemShopAndService = new DrawerItemCategory("4d4b7105d754a06378d81259",
                R.drawable.ic_local_mall_black_18dp);
        DrawerItemCategory itemTravel = new DrawerItemCategory("4d4b7105d754a06379d81259",
                R.drawable.ic_local_airport_black_18dp);

        DrawerItemCategory bars = new DrawerItemCategory(BARS, R.drawable.ic_local_bar_black_18dp);
        DrawerItemCategory coffee = new DrawerItemCategory(COFFEE_SHOP, R.drawable.ic_local_cafe_black_18dp);
        DrawerItemCategory gas = new DrawerItemCategory(GAS_STATIONS, R.drawable.ic_local_gas_station_black_18dp);
        DrawerItemCategory medical = new DrawerItemCategory(MEDICAL_CENTER, R.drawable.ic_local_hospital_black_18dp);
        DrawerItemCategory hotel = new DrawerItemCategory(HOTEL, R.drawable.ic_local_hotel_black_18dp);
        DrawerItemCategory movies = new DrawerItemCategory(MOVIES, R.drawable.ic_local_movies_black_18dp);
        DrawerItemCategory parking = new DrawerItemCategory(PARKING, R.drawable.ic_local_parking_black_18dp);
        DrawerItemCategory pharm = new DrawerItemCategory(PHARM, R.drawable.ic_local_pharmacy_black_18dp);
        DrawerItemCategory pubs = new DrawerItemCategory(PUBS, R.drawable.ic_beer);
        DrawerItemCategory supermarkets = new DrawerItemCategory(SUPERMARKETS, R.drawable.ic_shopping_cart_black_18dp);
        DrawerItemCategory taxis = new DrawerItemCategory(TAXIS, R.drawable.ic_local_taxi_black_18dp);
        DrawerItemCategory theaters = new DrawerItemCategory(THEATERS, R.drawable.ic_face_black_18dp);

        // Nineteen entries: the seven built from literal ids above plus the twelve built from the
        // constants.
        PrimaryDrawerItem[] items = new PrimaryDrawerItem[]{itemFood, itemArt, itemNight, itemOutdoors,
                itemProfsAndOther, itemShopAndService, itemTravel,
                bars, coffee, gas, medical, hotel, movies, parking, pharm, pubs, supermarkets, taxis, theaters};
        // String.compareTo orders by UTF-16 code units, so the sort is case-sensitive: a name
        // starting with "Z" lands before one starting with "a". Arrays.sort on objects is stable,
        // so equal names keep the order listed above.
        Arrays.sort(items, new Comparator<PrimaryDrawerItem>() {
            @Override
            public int compare(PrimaryDrawerItem lhs, PrimaryDrawerItem rhs) {
                return lhs.getName().toString().compareTo(rhs.getName().toString());
            }
        });
        return items;
    }

    /**
     * A drawer entry that remembers its category id, so a selected entry can be traced back to its
     * category through getId.
     */
    public class DrawerItemCategory extends PrimaryDrawerItem {
        private int drawable;
        private String id;

        public DrawerItemCategory(String id, int drawable) {
            this.id = id;
            this.drawable = drawable;
            bindIcon();
            bindName();
        }

        private void bindIcon() {
            // The drawable is loaded twice, once per state; mutate() gives each copy its own state
            // so that the two color filters do not affect each other or other users of the same
            // resource.
            Drawable selectedIcon = context.getResources().getDrawable(drawable);
            selectedIcon = selectedIcon.mutate();
            try {
                // SRC_IN keeps the icon's alpha shape and replaces its color with white. If the
                // color lookup or the filter throws, a message is printed and the untinted icon is
                // still used.
                selectedIcon.setColorFilter(context.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
            } catch (Exception e) {
                System.out.println("ERROR!!!!!!!!!!!");
            }
            withSelectedIcon(selectedIcon);

            Drawable icon = context.getResources().getDrawable(drawable);
            icon = icon.mutate();
            try {
                // Same tinting with grey_600, for the unselected state.
                icon.setColorFilter(context.getResources().getColor(R.color.grey_600), PorterDuff.Mode.SRC_IN);
            } catch (Exception e) {
                System.out.println("ERROR!!!!!!!!!!!");
            }
            withIcon(icon);
        }

        private void bindName() {
            // The name resolved here is also the text the sort in getPrimaryDrawerItems compares.
            withName(categoryHelper.getCategoryPluralName(id));
        }

        public String getId() {
            return id;
        }
    }
}
