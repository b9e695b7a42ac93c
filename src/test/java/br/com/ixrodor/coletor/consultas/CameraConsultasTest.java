package br.com.ixrodor.coletor.consultas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.TesteColetor;
import br.com.ixrodor.coletor.adapters.ViewCamera;
import servidor.Servidor;

/** Camera reads on the lookup screens, with no scanner (sSistemaColetor "0"). */
public class CameraConsultasTest extends TesteColetor {

    /** The ViewCamera on top sees a QR code of the text in a preview frame; runs what follows. */
    private Activity lerCamera(String texto) throws Exception {
        assertTrue(tela() instanceof ViewCamera);
        Field f = ViewCamera.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(tela());
        Camera.Size t = camera.getParameters().getPreviewSize();
        byte[] quadro = new byte[t.width * t.height * 3 / 2];
        Arrays.fill(quadro, (byte) 128);
        BitMatrix qr = new QRCodeWriter().encode(texto, BarcodeFormat.QR_CODE, 300, 300);
        int x0 = (t.width - qr.getWidth()) / 2, y0 = (t.height - qr.getHeight()) / 2;
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) quadro[(y0 + y) * t.width + x0 + x] = (byte) (qr.get(x, y) ? 0 : 255);
        }
        shadowOf(camera).invokePreviewCallback(quadro);
        return rodar();
    }

    /** Menu Consultar → the job's icon → second warehouse → next page. */
    private void abrirNoArmazem2(int icone) {
        entrar("admin", "1234");
        clicar(R.id.imgMenuConsultar);
        clicar(icone);
        ((Spinner) tela().findViewById(R.id.comboArmazem)).setSelection(1);
        rodar();
        clicar(R.id.btnNextPage);
    }

    private JSONObject ultima(String metodo) {
        JSONObject r = null;
        for (JSONObject c : new ArrayList<>(Servidor.chamadas())) {
            if (c.optString("metodo").equals(metodo)) r = c.optJSONObject("params");
        }
        return r;
    }

    @Test
    public void posicaoLidaPelaCameraChegaAoDetalheDaEtiqueta() throws Exception {
        abrirNoArmazem2(R.id.imgProdutoNaPosicao);
        clicar(R.id.imgQrCodePosicao);
        assertTrue(lerCamera("07-01-01") instanceof ConsultaProdutosNaPosicao02);
        ListView lista = tela().findViewById(R.id.detalhe);
        lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
        assertTrue(rodar() instanceof ConsultaProdutosNaPosicao03);
        JSONObject p = ultima("consulta_verificarprodutos");
        assertEquals("300001|0002|07-01-01", p.optString("etiqueta") + "|" + p.optString("cod_wms") + "|" + p.optString("sshow_wmse"));
    }

    @Test
    public void auditarComPosicaoEEtiquetaLidasPelaCamera() throws Exception {
        abrirNoArmazem2(R.id.imgAuditarProduto);
        assertTrue(tela() instanceof ConsultaAuditarProdutoEtiqueta);
        clicar(R.id.imgQrCodePosicao);
        lerCamera("07-01-01");
        assertEquals(View.VISIBLE, tela().findViewById(R.id.editEtiquetaEmbalagem).getVisibility());
        clicar(R.id.imgQrCodeEmbalagem);
        assertTrue(lerCamera("300001") instanceof ConsultaAuditarProdutoEmDetalhe);
        JSONObject p = ultima("consulta_auditarprodutos");
        assertEquals("0002|07-01-01|300001", p.optString("cod_wms") + "|" + p.optString("sshow_wmse") + "|" + p.optString("etiqueta"));
    }
}
