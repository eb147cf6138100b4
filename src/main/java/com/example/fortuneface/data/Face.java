package com.example.fortuneface.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Face {
    /**
     * Returns one of eight readings, chosen uniformly by a new Random on each call, so two calls
     * may return the same text.
     */
    public static String getData() {
        List<String> list = new ArrayList<String>();
        list.add(("Special\u00a0" + "sensitivity, suitable for\u00a0" + "artistic\u00a0" + "interes."));
        list.add(("May have\u00a0" + "concerns\u00a0" + "or\u00a0" + "mystery\u00a0" + "that\u00a0" + "wishes to\u00a0" + "hide."));
        list.add(("Spiritual\u00a0" + "innocence,\u00a0" + "some\u00a0" + "softness,\u00a0" + "lack\u00a0" + "for action."));
        list.add(("Irritable type,\u00a0" + "melancholic, most\u00a0" + "often\u00a0" + "sick."));
        list.add(("Very\u00a0" + "smooth\u00a0" + "carefree\u00a0" + "\uff0c" + "has a\u00a0" + "lack\u00a0" + "of responsibility."));
        list.add(("Reveals the\u00a0" + "experienced\u00a0" + "man\u00a0" + "that doesn\u2019t\u00a0" + "refuse any\u00a0" + "new experiences."));
        list.add(("Inclination to\u00a0" + "rustic\u00a0" + "life,\u00a0" + "unpretentious,\u00a0" + "feels happy while\u00a0" + "working\u00a0" + "but\u00a0" + "he\u2019s not making\u00a0" + "excess\u00a0" + "work."));
        list.add(("Generous,\u00a0" + "kind-heart, compassionate,\u00a0" + "ready to\u00a0" + "share tears\u00a0" + "with\u00a0" + "anyone\u2019s pain, easily\u00a0" + "impressionable."));
        return list.get(new Random().nextInt(list.size()));
    }
}
