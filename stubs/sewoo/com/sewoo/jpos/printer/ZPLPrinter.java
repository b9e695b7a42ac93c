// Stand-in for ZPLPrinter of the Sewoo label printer SDK (com.sewoo.jpos), a device library that
// is not rebuilt here. Only what Funcoes.imprimir_etiqueta calls. A label is collected as ZPL text
// from startPage to endPage, then handed whole to the static sink (setSink), which is what sends
// it to the printer connection; with no sink set the label is dropped.
package com.sewoo.jpos.printer;

public class ZPLPrinter {

    /**
     * Receives each finished label: everything from startPage to endPage. The app's own ZPL
     * (directCommand) is already a whole ^XA ... ^XZ label, so it arrives wrapped in this
     * class's ^XA/setup ... ^PQn^XZ.
     */
    public interface LabelSink {
        void send(String zpl);
    }

    private static volatile LabelSink sink;

    private final StringBuilder label = new StringBuilder();
    private String setup = "";

    public ZPLPrinter() {
    }

    public static void setSink(LabelSink newSink) {
        sink = newSink;
    }

    /** rotation 'N'/'I' (^PO), media type (^MN, e.g. 'Y'), label width and length in dots. */
    public void setupPrinter(char rotation, char mediaType, int width, int height) {
        setup = "^PO" + rotation + "^MN" + mediaType + "^PW" + width + "^LL" + height;
    }

    public void startPage() {
        label.setLength(0);
        label.append("^XA").append(setup);
    }

    /** ^CI: the character set of the following text fields. */
    public void setInternationalFont(int font) {
        label.append("^CI").append(font);
    }

    /** Appends ZPL as given. */
    public void directCommand(String zpl) {
        label.append(zpl);
    }

    /** Closes the label, printing count copies (^PQ), and hands it to the sink. */
    public void endPage(int count) {
        label.append("^PQ").append(count).append("^XZ");
        LabelSink target = sink;
        if (target != null) {
            target.send(label.toString());
        }
        label.setLength(0);
    }
}
