/*
 * Checks that codes read through the camera reach the same lookup steps as scanned ones.
 * abrirNoArmazem2 logs in, opens a job, selects the second warehouse and moves to the page that
 * takes a position. After a QR icon tap, lerCamera answers the camera request with a code.
 * ultimaChamada gives the parameters of the last matching server call, which are compared field by
 * field.
 */
package br.com.ixrodor.coletor.consultas;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.TesteColetor;

/** Camera reads on the lookup screens, with no scanner (sSistemaColetor "0"). */
public class CameraConsultasTest extends TesteColetor {

    /** Menu Consultar → the job's icon → second warehouse → next page. */
    private void abrirNoArmazem2(int icone) {
        abrirMenu("admin", "1234", R.id.imgMenuConsultar);
        clicar(icone);
        ((Spinner) tela().findViewById(R.id.comboArmazem)).setSelection(1);
        // Runs the selection's pending work before moving on, so the second warehouse is the one
        // carried to the next page.
        rodar();
        clicar(R.id.btnNextPage);
    }

    @Test
    public void posicaoLidaPelaCameraChegaAoDetalheDaEtiqueta() throws Exception {
        abrirNoArmazem2(R.id.imgProdutoNaPosicao);
        clicar(R.id.imgQrCodePosicao);
        assertTrue(lerCamera("07-01-01") instanceof ConsultaProdutosNaPosicao02);
        ListView lista = tela().findViewById(R.id.detalhe);
        // Clicks the first row through performItemClick, with a row view built by the adapter.
        lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
        assertTrue(rodar() instanceof ConsultaProdutosNaPosicao03);
        JSONObject p = ultimaChamada("consulta_verificarprodutos");
        // 0002 is the code of the second warehouse chosen in abrirNoArmazem2.
        assertEquals("300001|0002|07-01-01", p.optString("etiqueta") + "|" + p.optString("cod_wms") + "|" + p.optString("sshow_wmse"));
    }

    @Test
    public void auditarComPosicaoEEtiquetaLidasPelaCamera() throws Exception {
        abrirNoArmazem2(R.id.imgAuditarProduto);
        assertTrue(tela() instanceof ConsultaAuditarProdutoEtiqueta);
        clicar(R.id.imgQrCodePosicao);
        lerCamera("07-01-01");
        // The package field becomes visible only after a position has been read.
        assertEquals(View.VISIBLE, tela().findViewById(R.id.editEtiquetaEmbalagem).getVisibility());
        clicar(R.id.imgQrCodeEmbalagem);
        assertTrue(lerCamera("300001") instanceof ConsultaAuditarProdutoEmDetalhe);
        JSONObject p = ultimaChamada("consulta_auditarprodutos");
        assertEquals("0002|07-01-01|300001", p.optString("cod_wms") + "|" + p.optString("sshow_wmse") + "|" + p.optString("etiqueta"));
    }
}
