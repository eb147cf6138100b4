/*
 * Picks one personality reading at random from a fixed set of eight sentences.
 */
package com.example.fortuneface.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Face {
    public static String getData() {
        List<String> list = new ArrayList<String>();
        list.add("Special\u00a0sensitivity, suitable for\u00a0artistic\u00a0interes.");
        list.add("May have\u00a0concerns\u00a0or\u00a0mystery\u00a0that\u00a0wishes to\u00a0hide.");
        list.add("Spiritual\u00a0innocence,\u00a0some\u00a0softness,\u00a0lack\u00a0for action.");
        list.add("Irritable type,\u00a0melancholic, most\u00a0often\u00a0sick.");
        list.add("Very\u00a0smooth\u00a0carefree\u00a0\uff0chas a\u00a0lack\u00a0of responsibility.");
        list.add("Reveals the\u00a0experienced\u00a0man\u00a0that doesn\u2019t\u00a0refuse any\u00a0new experiences.");
        list.add("Inclination to\u00a0rustic\u00a0life,\u00a0unpretentious,\u00a0feels happy while\u00a0working\u00a0but\u00a0he\u2019s not making\u00a0excess\u00a0work.");
        list.add("Generous,\u00a0kind-heart, compassionate,\u00a0ready to\u00a0share tears\u00a0with\u00a0anyone\u2019s pain, easily\u00a0impressionable.");
        return list.get(new Random().nextInt(list.size()));
    }
}
