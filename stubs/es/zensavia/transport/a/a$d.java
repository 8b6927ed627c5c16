// Stand-in for the string decoder that the hidden texts of this package go through.
// It decodes nothing: the text given is the text returned.
package es.zensavia.transport.a;

public final class a$d {

    private a$d() {
    }

    public static String E(String text) {
        return text;
    }
}
