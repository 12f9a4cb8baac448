// Stand-in for Flutter's accessibility LocaleStringAttribute: a range spoken in another language.
package io.flutter.view;

public class n_2 extends p_2 {
    public final String d;

    public n_2(int start, int end, String locale) {
        super(start, end, Type.LOCALE);
        d = locale;
    }
}
