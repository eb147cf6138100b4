/*
 * Builds the twelve-sign zodiac catalogue as ConstellationModel items, once with small icons and
 * once with large ones. Both methods create a fresh ArrayList on every call and load each image
 * through the supplied Context's resources. They add the signs in the same fixed order, from Aries
 * to Pisces, so a position in one list names the same sign as that position in the other. No state
 * is kept between calls, and neither method depends on the other having run.
 */
package com.example.fortuneface.data;

import android.content.Context;

import com.example.fortuneface.R;
import com.example.fortuneface.adapter.ConstellationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields or instance methods; both lists come from static calls.
 */
public class Constellation {

    /**
     * Returns 12 entries, index 0 being Aries and index 11 Pisces, each built from a small mipmap
     * icon and the sign's English name. The list is new on each call, so a caller may add to or
     * reorder it without affecting later calls. A null context fails on the first getResources
     * call with a NullPointerException.
     */
    public static List<ConstellationModel> getConstellation(Context context) {
        List<ConstellationModel> constellationModelList = new ArrayList<ConstellationModel>();
        constellationModelList.add(new ConstellationModel(context.getResources().getDrawable(R.mipmap.ic_aries), "Aries"));
        constellationModelList.add(new ConstellationModel(context.getResources().getDrawable(R.mipmap.ic_taurus), "Taurus"));
        constellationModelList.add(new ConstellationModel(context.getResources().getDrawable(R.mipmap.ic_gemini), "Gemini"));
        constellationModelList.add(new ConstellationModel(context.getResources().getDrawable(R.mipmap.ic_cancer), "Cancer"));
        constellationModelList.add(new ConstellationModel(context.getResources().getDrawable(R.mipmap.ic_leo), "Leo"));
        constellationModelList.add(new ConstellationModel(context.getResources().getDrawable(R.mipmap.ic_virgo), "Virgo"));
        constellationModelList.add(new ConstellationModel(context.getResources().getDrawable(R.mipmap.ic_libra), "Libra"));
        constellationModelList.add(new ConstellationModel(context.getResources().getDrawable(R.mipmap.ic_scorpio), "Scorpio"));
        constellationModelList.add(new ConstellationModel(context.getResources().getDrawable(R.mipmap.ic_sagittarius), "Sagittarius"));
        constellationModelList.add(new ConstellationModel(context.getResources().getDrawable(R.mipmap.ic_capricorn), "Capricorn"));
        constellationModelList.add(new ConstellationModel(context.getResources().getDrawable(R.mipmap.ic_aquarius), "Aquarius"));
        constellationModelList.add(new ConstellationModel(context.getResources().getDrawable(R.mipmap.ic_pisces), "Pisces"));
        return constellationModelList;
    }

    /**
     * Mirrors getConstellation with the large ic_big_ icons. Keep both lists at the same length
     * and order so that index i names the same sign in each.
     */
    public static List<ConstellationModel> getConstellationBig(Context context) {
        List<ConstellationModel> bigconstellationModelList = new ArrayList<ConstellationModel>();
        bigconstellationModelList.add(new ConstellationModel(context.getResources().getDrawable(R.mipmap.ic_big_aries), "Aries"));
        bigconstellationModelList.add(new ConstellationModel(context.getResources().getDrawable(R.mipmap.ic_big_taurus), "Taurus"));
        bigconstellationModelList.add(new ConstellationModel(context.getResources().getDrawable(R.mipmap.ic_big_gemini), "Gemini"));
        bigconstellationModelList.add(new ConstellationModel(context.getResources().getDrawable(R.mipmap.ic_big_cancer), "Cancer"));
        bigconstellationModelList.add(new ConstellationModel(context.getResources().getDrawable(R.mipmap.ic__big_leo), "Leo"));
        bigconstellationModelList.add(new ConstellationModel(context.getResources().getDrawable(R.mipmap.ic_big_virgo), "Virgo"));
        bigconstellationModelList.add(new ConstellationModel(context.getResources().getDrawable(R.mipmap.ic_big_libra), "Libra"));
        bigconstellationModelList.add(new ConstellationModel(context.getResources().getDrawable(R.mipmap.ic_big_scorpio), "Scorpio"));
        bigconstellationModelList.add(new ConstellationModel(context.getResources().getDrawable(R.mipmap.ic_big_sagittarius), "Sagittarius"));
        bigconstellationModelList.add(new ConstellationModel(context.getResources().getDrawable(R.mipmap.ic_big_capricorn), "Capricorn"));
        bigconstellationModelList.add(new ConstellationModel(context.getResources().getDrawable(R.mipmap.ic_big_aquarius), "Aquarius"));
        bigconstellationModelList.add(new ConstellationModel(context.getResources().getDrawable(R.mipmap.ic_big_pisces), "Pisces"));
        return bigconstellationModelList;
    }
}
