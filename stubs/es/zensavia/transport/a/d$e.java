// Stand-in for the string decoder that the hidden texts of this package go through.
// It decodes nothing: the text given is the text returned.
package es.zensavia.transport.a;

public final class d$e {

    private d$e() {
    }

    public static String A(String text) {
        return text;
    }
}
