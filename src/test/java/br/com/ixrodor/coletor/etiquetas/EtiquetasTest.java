/*
 * Exercises each label job of MenuImpressao by reading back the ZPL the printer received and the
 * last row of the server's label log. Each test logs in through menuImpressao, opens one icon,
 * enters a code, and triggers printing by tapping a list item, pressing a button or running a
 * scan. confereLog compares every logged field in a single string. A separate test checks that
 * unknown codes print nothing and log nothing, and another checks that icons follow the user's
 * ACLs.
 */
package br.com.ixrodor.coletor.etiquetas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.menus.MenuImpressao;

/** The five label jobs of MenuImpressao, each read back from the printer and the server's log. */
public class EtiquetasTest extends TesteImpressora {
    /** What the stand-in ZPLPrinter puts around the app's label (setupPrinter 'I','Y',384,400). */
    private static final String INICIO = "^XA^POI^MNY^PW384^LL400^CI0^XA";

    /**
     * All six fields and the login are joined into one string on each side, so a failure shows
     * every mismatch at once, with the raw log as the message.
     */
    private void confereLog(String codWe, String inicial, String fim, String codigo, String produto, String tipo) {
        JSONObject log = ultimoLog();
        assertNotNull("nada no log", log);
        // The user logs in as "admin", but the log is expected to hold "ADMIN".
        assertEquals(log.toString(), "cod_we=" + codWe + " etiqueta_inicial=" + inicial + " etiqueta_final=" + fim
                        + " codigo_etiqueta=" + codigo + " produto=" + produto + " tipo_etiqueta=" + tipo + " login=ADMIN",
                "cod_we=" + log.optString("cod_we") + " etiqueta_inicial=" + log.optString("etiqueta_inicial")
                        + " etiqueta_final=" + log.optString("etiqueta_final") + " codigo_etiqueta=" + log.optString("codigo_etiqueta")
                        + " produto=" + log.optString("produto") + " tipo_etiqueta=" + log.optString("tipo_etiqueta")
                        + " login=" + log.optString("login"));
    }

    @Test
    public void embalagemListaAWEntradaEImprimeOItemTocado() throws Exception {
        menuImpressao("admin", "1234");
        Activity tela = clicar(R.id.imgEtiquetaEmbalagem);
        assertTrue(tela instanceof ImprimirEtiquetaEmbalagem);
        digitar(R.id.editEtiquetawEstoque, "5301");
        clicar(R.id.btValidar);
        // Validating only loads the wEntrada's items. Nothing is printed until an item is tapped.
        assertEquals(2, ((ListView) tela.findViewById(R.id.listaDocumentos)).getCount());

        // Tapping the second row prints the label 230002 for product 102.
        tocar(R.id.listaDocumentos, 1);
        String zpl = impresso();
        assertTrue(zpl, zpl.startsWith(INICIO + "^FO20,20^A0N,30,30^FDSORO FISIOLOGICO 500ML^FS^FO"));
        assertTrue(zpl, zpl.contains("^FDLote: S301 Fab: 01/04/2025 Val: 30/04/2027^FS") && zpl.contains("^FD230002^FS"));
        // The label ends with a single copy (^PQ1) and has no CRLF, unlike the shipping label
        // below.
        assertTrue(zpl, zpl.endsWith("^XZ^PQ1^XZ") && !zpl.contains("\r\n"));
        confereLog("5301", "1", "2", "230002", "102", "ETIQUETA_EMBALAGEM");
    }

    @Test
    public void kanbanListaAsEtiquetasDaWSaidaEImprimeATocada() throws Exception {
        menuImpressao("admin", "1234");
        Activity tela = clicar(R.id.imgEtiquetaKanban);
        assertTrue(tela instanceof ImprimirEtiquetaKanban);
        digitar(R.id.editEtiquetawEstoque, "6301");
        clicar(R.id.btValidar);
        assertEquals(2, ((ListView) tela.findViewById(R.id.listaDocumentos)).getCount());

        tocar(R.id.listaDocumentos, 0);
        String zpl = impresso();
        assertTrue(zpl, zpl.startsWith(INICIO + "^FO20,20^A0N,30,30^FDKANBAN wSaida 6301^FS"));
        assertTrue(zpl, zpl.contains("^FDSORO FISIOLOGICO 500ML^FS") && zpl.contains("^FD230002^FS"));
        confereLog("6301", "1", "2", "230002", "102", "ETIQUETA_KANBAN");
    }

    @Test
    public void expedicaoConsultaAFaixaEImprimeSeusVolumes() throws Exception {
        menuImpressao("admin", "1234");
        Activity tela = clicar(R.id.imgEtiquetaExpedicao);
        assertTrue(tela instanceof ImprimirEtiquetaExpedicao);
        // The print button stays hidden until the range has been validated.
        assertEquals(View.GONE, tela.findViewById(R.id.btImprimir).getVisibility());
        digitar(R.id.editEtiquetawEstoque, "6301");
        digitar(R.id.editFinal, "2");
        clicar(R.id.btValidar);
        assertEquals(View.VISIBLE, tela.findViewById(R.id.btImprimir).getVisibility());
        // Validating only queries the range. The printer receives nothing until btImprimir is
        // pressed.
        assertEquals("", impresso());

        clicar(R.id.btImprimir);
        String zpl = impresso();
        // The shipping label's commands are separated by CRLF, so it is matched with the line
        // breaks included.
        assertTrue(zpl, zpl.startsWith(INICIO + "\r\n^FO20,20^A0N,30,30^FDEXPEDICAO wSaida 6301^FS\r\n"));
        assertTrue(zpl, zpl.contains("^FDFARMACIA DO SOL^FS") && zpl.contains("^FDPedidos: 77810,77811^FS"));
        // A final volume of 2 gives a range of 2 to 2, so only volume 2 of 3 is printed and
        // logged.
        assertTrue(zpl, zpl.contains("^FDVolume 2/3^FS") && zpl.contains("^FD830002^FS") && !zpl.contains("Volume 1/3"));
        confereLog("6301", "2", "2", "830002", "77810,77811", "ETIQUETA_EXPEDICAO");
        // After printing, the wSaida field is emptied for the next range.
        assertEquals("", ((EditText) tela.findViewById(R.id.editEtiquetawEstoque)).getText().toString());
    }

    @Test
    public void cxPickingLidaImprimeNaHora() throws Exception {
        menuImpressao("admin", "1234");
        Activity tela = clicar(R.id.imgEtiquetaCXPicking);
        assertTrue(tela instanceof ImprimirEtiquetaCXPicking);
        // The scanned seal 960001 leads to picking box 930001, and the log records wSaida as
        // cod_we "0".
        digitar(R.id.editCxPicking, "960001::01");
        rodar();
        String zpl = impresso();
        assertTrue(zpl, zpl.startsWith(INICIO + "^FO20,20^A0N,30,30^FDCAIXA PICKING 930001^FS"));
        assertTrue(zpl, zpl.contains("^FDwSaida: 6301 Lacre: 960001^FS") && zpl.contains("^FD930001^FS"));
        confereLog("0", "1", "1", "930001", "77810,77811", "ETIQUETA_CX_PICKING");
        assertEquals("", ((EditText) tela.findViewById(R.id.editCxPicking)).getText().toString());
    }

    @Test
    public void reimprimirEmbalagemLidaImprimeAEtiqueta() throws Exception {
        menuImpressao("admin", "1234");
        Activity tela = clicar(R.id.imgEtiquetaLogimat);
        assertTrue(tela instanceof ImprimirEtiquetaReimprimirEmbalagem);
        digitar(R.id.editEtiqueta, "230001::01");
        rodar();
        String zpl = impresso();
        assertTrue(zpl, zpl.startsWith(INICIO + "^FO20,20^A0N,30,30^FDDIPIRONA 500MG^FS"));
        assertTrue(zpl, zpl.contains("^FD230001^FS"));
        confereLog("5301", "1", "1", "230001", "101", "ETIQUETA_EMBALAGEM_REIMPRESSAO");
        // Reprinting keeps the same screen open for the next scan.
        assertTrue(tela() == tela);
    }

    @Test
    public void codigosQueOServidorNaoConheceDaoNOKENadaImprimem() throws Exception {
        menuImpressao("admin", "1234");
        clicar(R.id.imgEtiquetaEmbalagem);
        digitar(R.id.editEtiquetawEstoque, "5399");
        clicar(R.id.btValidar);
        assertTrue(textoDialogo(), textoDialogo().contains("NOK - wEntrada 5399 não encontrada!"));
        dialogo("Ok");
        voltar();

        clicar(R.id.imgEtiquetaKanban);
        digitar(R.id.editEtiquetawEstoque, "6399");
        clicar(R.id.btValidar);
        assertTrue(textoDialogo(), textoDialogo().contains("NOK - wSaída 6399 não possui volumes!"));
        dialogo("Ok");
        voltar();

        Activity expedicao = clicar(R.id.imgEtiquetaExpedicao);
        digitar(R.id.editEtiquetawEstoque, "6301");
        // The volume 7 is beyond the wSaida's volumes, so the query is refused and the print
        // button stays hidden.
        digitar(R.id.editFinal, "7");
        clicar(R.id.btValidar);
        assertTrue(textoDialogo(), textoDialogo().contains("NOK - wSaída 6301 não possui volumes de 7 a 7!"));
        dialogo("Ok");
        assertEquals(View.GONE, expedicao.findViewById(R.id.btImprimir).getVisibility());
        voltar();

        clicar(R.id.imgEtiquetaCXPicking);
        digitar(R.id.editCxPicking, "969999::01");
        rodar();
        assertTrue(textoDialogo(), textoDialogo().contains("NOK - Caixa 969999 não encontrada!"));
        dialogo("Ok");
        voltar();

        clicar(R.id.imgEtiquetaLogimat);
        digitar(R.id.editEtiqueta, "299999::01");
        rodar();
        assertTrue(textoDialogo(), textoDialogo().contains("NOK - Etiqueta 299999 não encontrada!"));
        dialogo("Ok");
        assertTrue(voltar() instanceof MenuImpressao);

        // No path printed anything or wrote a log row.
        assertEquals("", impresso());
        assertEquals(0, servidor.Servidor.armazem().lista("log_etiquetas").length());
    }

    @Test
    public void menuImpressaoSoLiberaOsIconesDasAclsDoUsuario() throws Exception {
        // User "etiquetas" has only the CX picking ACL, so that icon is enabled and the other four
        // are disabled.
        Activity menu = menuImpressao("etiquetas", "5678");
        assertTrue(menu.findViewById(R.id.imgEtiquetaCXPicking).isEnabled());
        for (int id : new int[] {R.id.imgEtiquetaEmbalagem, R.id.imgEtiquetaKanban, R.id.imgEtiquetaExpedicao,
                R.id.imgEtiquetaLogimat}) {
            assertFalse(menu.findViewById(id).isEnabled());
        }
    }
}
