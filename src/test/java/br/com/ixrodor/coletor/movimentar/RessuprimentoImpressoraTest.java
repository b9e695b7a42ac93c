/*
 * Robolectric tests of the replenishment flow with a Bluetooth printer chosen, driven through the
 * base class helpers that configure, log in, click, type and answer dialogs on the current screen,
 * while the in-process Servidor keeps the warehouse data and records every call. A private helper
 * walks the path both tests share, up to the print question. One test answers yes and checks the
 * printed ZPL, the print log and the FINALIZADO status. The other first removes the label from the
 * server, then checks that it is looked up once, that nothing is printed and that no log is
 * written.
 */
package br.com.ixrodor.coletor.movimentar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.etiquetas.ImprimirEtiquetaReimprimirEmbalagem;
import br.com.ixrodor.coletor.etiquetas.TesteImpressora;
import br.com.ixrodor.coletor.funcoes.Impressora_BT;
import br.com.ixrodor.coletor.funcoes.UnidadeArmazem;
import br.com.ixrodor.coletor.separar.SepararCountBack;
import servidor.Servidor;

/** Replenishment with a printer connected: the label of the replenished package is printed at the end. */
public class RessuprimentoImpressoraTest extends TesteImpressora {

    /** Menu → printer → replenishment 7002 picked, counted back and deposited, up to the print question. */
    private void ressuprirAteODeposito() throws Exception {
        configurar("0", "1");
        entrar("admin", "1234");
        clicar(R.id.imgMenuMovimentar);
        assertTrue(clicar(R.id.imgRessuprimento) instanceof Impressora_BT);
        tocar(R.id.ListView01, 0);
        assertTrue(clicar(R.id.ButtonConnectBT) instanceof UnidadeArmazem);
        assertTrue(clicar(R.id.btnNextPage) instanceof Ressuprimento);
        // The printer chosen on the way reaches Ressuprimento as the extra temImpressora set to
        // "1".
        assertEquals("1", tela().getIntent().getStringExtra("temImpressora"));
        digitar(R.id.editEtiquetawEstoque, "7002");
        clicar(R.id.btValidar);
        digitar(R.id.editPosicao, "04-03-02#@");
        // rodar() returns the screen reached once the scanned position has been handled, here the
        // second replenishment step.
        assertTrue(rodar() instanceof Ressuprimento02);
        digitar(R.id.editEtiquetaEmbalagem, "400005#@");
        digitar(R.id.editSecundarias, "1");
        clicar(R.id.btValidar);
        // Validating the package with one secondary raises a dialog whose Ok opens the count-back
        // screen.
        assertTrue(dialogo("Ok") instanceof SepararCountBack);
        digitar(R.id.editQuantidade, "150");
        clicar(R.id.btRegistrar);
        // Finishing the count-back is a menu item: Sim confirms it, and the following Ok lands on
        // the deposit step.
        shadowOf(tela()).clickMenuItem(R.id.menu_finalizar_countback);
        dialogo("Sim");
        assertTrue(dialogo("Ok") instanceof Ressuprimento03);
        digitar(R.id.editPosicao, "04-02-02#@");
        digitar(R.id.editPrimarias, "5");
        assertTrue(clicar(R.id.btValidar) instanceof Ressuprimento03);
        // The helper stops with the print question still open, so each test chooses its own
        // answer.
        assertTrue(textoDialogo().contains("Deseja imprimir a etiqueta do produto"));
    }

    @Test
    public void ressuprimentoComImpressoraImprimeAEtiquetaDoProduto() throws Exception {
        ressuprirAteODeposito();
        assertTrue(dialogo("Sim") instanceof Ressuprimento);
        assertEquals("Ressuprimento finalizado com sucesso!", ShadowToast.getTextOfLatestToast());
        // impresso() gives the ZPL sent to the printer: product name, lot line, label code, and a
        // tail of ^XZ^PQ1^XZ, which is a print quantity of one.
        String zpl = impresso();
        assertTrue(zpl, zpl.contains("^FDDIPIRONA 500MG^FS") && zpl.contains("^FDLote: L2402 Fab: 01/05/2025 Val: 30/04/2027^FS")
                && zpl.contains("^FD400005^FS") && zpl.endsWith("^XZ^PQ1^XZ"));
        JSONObject log = ultimoLog();
        // Five log fields are joined in one string so that a single assertion shows every mismatch
        // at once.
        assertEquals("ETIQUETA_EMBALAGEM_REIMPRESSAO 400005 101 5001 ADMIN", log.optString("tipo_etiqueta") + " "
                + log.optString("codigo_etiqueta") + " " + log.optString("produto") + " " + log.optString("cod_we") + " " + log.optString("login"));
        assertEquals("FINALIZADO", Servidor.armazem().acha("ressuprimentos", "cod_wmc", "7002").optString("status"));
    }

    /** A label the server no longer knows is looked up once: the NOK stays on screen and nothing is printed. */
    @Test
    public void etiquetaDesconhecidaNaImpressaoRecebeNOKUmaVezSo() throws Exception {
        ressuprirAteODeposito();
        // The label's JSON is kept before it is removed, so the watcher thread can put it back.
        JSONObject etq = Servidor.armazem().etiqueta("400005");
        Servidor.armazem().remove("etiquetas", "etiqueta", "400005");
        // were the lookup retried by itself, the label comes back after a few so that the test ends
        Thread vigia = new Thread(() -> {
            try {
                while (consultas() < 4) Thread.sleep(2);
                Servidor.armazem().adiciona("etiquetas", etq);
            } catch (InterruptedException e) { }
        });
        vigia.start();
        Activity tela = dialogo("Sim");
        vigia.interrupt();
        // Exactly one lookup proves the NOK was not retried.
        assertEquals(1, consultas());
        assertTrue(tela instanceof ImprimirEtiquetaReimprimirEmbalagem);
        assertTrue(textoDialogo().contains("NOK - Etiqueta 400005 não encontrada!"));
        // The reprint screen keeps the label code that failed in its field.
        assertEquals("400005", texto(R.id.editEtiqueta));
        // Backing out still shows the success toast, so the replenishment was finished even though
        // printing failed.
        assertTrue(voltar() instanceof Ressuprimento);
        assertEquals("Ressuprimento finalizado com sucesso!", ShadowToast.getTextOfLatestToast());
        // An empty string from impresso() means no ZPL reached the printer.
        assertEquals("", impresso());
        assertNull(ultimoLog());
    }

    private static long consultas() {
        // The call list is locked because the watcher thread reads it while the app appends to it.
        synchronized (Servidor.chamadas()) {
            return Servidor.chamadas().stream().filter(c -> c.optString("metodo").equals("dados_impressao_etq_emb_por_etq_emb")).count();
        }
    }
}
