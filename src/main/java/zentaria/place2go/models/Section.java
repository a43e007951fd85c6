/*
 * Fixed set of sections, each tying a display string resource to a code string and a radius number
 * that callers read through the getters.
 */
package zentaria.place2go.models;

import zentaria.place2go.R;

public enum Section {
    SIGHTS(R.string.section_sights, "sights", 13000),
    TRENDING(R.string.section_trending, "trending", 4000),
    FOOD(R.string.section_food, "food", 3000),
    DRINKS(R.string.section_drinks, "drinks", 3000),
    SPECIALS(R.string.section_specials, "specials", 10000),
    TOPPICKS(R.string.section_topPicks, "topPicks", 7000)
    ;

    private int stringResource;
    /**
     * Lower-camel code per section, for example "topPicks" for TOPPICKS.
     */
    private String code;
    /**
     * Set per constant, for example 13000 for SIGHTS and 3000 shared by FOOD and DRINKS.
     */
    private int radius;

    Section(int stringResource, String code, int radius){
        this.stringResource = stringResource;
        this.code = code;
        this.radius = radius;
    }

    public int getNameResourceId(){
        return stringResource;
    }

    public String getCode(){
        return code;
    }

    public int getRadius() {
        return radius;
    }
}
