package br.com.ixrodor.coletor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;

import br.com.ixrodor.coletor.adapters.ViewCamera;
import br.com.ixrodor.coletor.funcoes.ConexaoREST;
import br.com.ixrodor.coletor.funcoes.DownloadAsync;
import br.com.ixrodor.coletor.menus.Login;
import br.com.ixrodor.coletor.menus.MenuGeral;
import servidor.Servidor;

/**
 * Plays the host for the app under Robolectric: the stand-in server runs on a free port, the
 * configuration files point at it, and each activity that a screen starts is built from its
 * intent, run, and its result handed back to the screen that asked, as the system would.
 * At the end, the steps that the tests of several areas share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteColetor {
    private final Deque<Activity> telas = new ArrayDeque<>();
    private final Deque<Intent> pedidos = new ArrayDeque<>();
    /** Every screen built so far, in order. */
    protected final java.util.List<Activity> abertas = new java.util.ArrayList<>();
    private final java.util.Map<Activity, Deque<Intent>> iniciadas = new java.util.HashMap<>();
    protected int porta;

    @Before
    public void prepararAmbiente() throws IOException {
        // -Dservidor.externo=PORT runs the app against a server already started on that port
        String externo = System.getProperty("servidor.externo", "");
        porta = externo.isEmpty() ? Servidor.start(0) : Integer.parseInt(externo);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE",
                "android.permission.CAMERA", "android.permission.INTERNET",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN",
                "android.permission.READ_PHONE_STATE");
        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS).mkdirs();
        configurar("0", "0");
    }

    /** Writes the files that Configuracao writes: the update address and the connection. */
    protected void configurar(String sistemaColetor, String temImpressora) throws IOException {
        gravar("urlserver.txt", "http://127.0.0.1:" + porta + "/update/\n" + sistemaColetor + "\n" + temImpressora + "\n");
        gravar("urlbases.txt", "[Local] " + conexao() + "\n\n");
    }

    protected String conexao() {
        return "http://127.0.0.1:" + porta + "/api";
    }

    protected File arquivo(String pasta, String nome) {
        File dir = new File(Environment.getExternalStorageDirectory(), pasta);
        dir.mkdirs();
        return new File(dir, nome);
    }

    protected void gravar(String nome, String texto) throws IOException {
        try (FileWriter w = new FileWriter(arquivo("coletor", nome))) {
            w.write(texto);
        }
    }

    /** Opens Login from the launcher, lets the update check run and logs in. */
    protected Activity entrar(String login, String senha) {
        Activity tela = abrir(Login.class, null);
        if (!(tela instanceof Login)) fail("Login esperado, aberto " + tela + ": " + textoDialogo());
        digitar(R.id.editLogin, login);
        digitar(R.id.editSenha, senha);
        return clicar(R.id.btLogin);
    }

    /** Starts a screen as its caller would and runs what it starts; returns the screen now waiting. */
    protected Activity abrir(Class<? extends Activity> classe, Intent intent) {
        if (intent == null) intent = new Intent(RuntimeEnvironment.getApplication(), classe);
        else intent.setClass(RuntimeEnvironment.getApplication(), classe);
        empilhar(classe, intent);
        return rodar();
    }

    /** The screen on top. */
    protected Activity tela() {
        return telas.peek();
    }

    /**
     * Runs the top screen: waits for a service screen (ConexaoREST, DownloadAsync) to finish,
     * builds each activity started for a result, and hands each finished one's result back.
     */
    protected Activity rodar() {
        while (true) {
            Activity topo = telas.peek();
            esperar(topo);
            Deque<Intent> fila = recolher(topo);
            if (topo.isFinishing()) {
                // a request that a closing screen started still goes out; its reply has nobody to go to
                for (Intent resto : fila) {
                    if (resto.getComponent() != null && resto.getComponent().getClassName().equals(ConexaoREST.class.getName())) {
                        esperar(Robolectric.buildActivity(ConexaoREST.class, resto).setup().get());
                    }
                }
                iniciadas.remove(topo);
                telas.pop();
                Intent pedido = pedidos.pop();
                Activity pai = telas.peek();
                if (pai == null) return topo;
                ShadowActivity sombra = shadowOf(topo);
                shadowOf(pai).receiveResult(pedido, sombra.getResultCode(), sombra.getResultIntent());
                continue;
            }
            Intent intent = fila.poll();
            if (intent == null) return topo;
            if (intent.getComponent() == null) continue;   // another app's screen: left to the test
            try {
                Class<? extends Activity> classe = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                empilhar(classe, intent);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Robolectric keeps one queue, newest first, of what the whole app started: what is in it now
     * was started by the screen whose code just ran, and waits in that screen's own queue.
     */
    private Deque<Intent> recolher(Activity quem) {
        java.util.List<Intent> novas = new java.util.ArrayList<>();
        ShadowActivity.IntentForResult i;
        while ((i = shadowOf(quem).getNextStartedActivityForResult()) != null) novas.add(i.intent);
        Deque<Intent> fila = iniciadas.computeIfAbsent(quem, k -> new ArrayDeque<>());
        for (int k = novas.size() - 1; k >= 0; k--) fila.push(novas.get(k));
        return fila;
    }

    private void empilhar(Class<? extends Activity> classe, Intent intent) {
        Activity a = Robolectric.buildActivity(classe, intent).setup().get();
        abertas.add(a);
        telas.push(a);
        pedidos.push(intent);
    }

    private void esperar(Activity tela) {
        long limite = System.currentTimeMillis() + 30000;
        boolean servico = tela instanceof ConexaoREST || tela instanceof DownloadAsync;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (!servico || tela.isFinishing()) return;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < limite);
        fail(tela.getClass().getSimpleName() + " não terminou");
    }

    protected void digitar(int id, String texto) {
        EditText campo = tela().findViewById(id);
        campo.setText(texto);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Activity clicar(int id) {
        View v = tela().findViewById(id);
        assertNotNull("view " + id, v);
        v.performClick();
        return rodar();
    }

    /** Back pressed on the top screen. */
    protected Activity voltar() {
        tela().onBackPressed();
        return rodar();
    }

    /** Text shown by the newest dialog (title and content). */
    protected String textoDialogo() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("nenhum diálogo", d);
        return textos(d.getWindow().getDecorView());
    }

    /** Clicks the button of the newest showing dialog whose text is the one given. */
    protected Activity dialogo(String botao) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("nenhum diálogo", d);
        Button b = botao(d.getWindow().getDecorView(), botao);
        assertNotNull("botão " + botao + " em: " + textos(d.getWindow().getDecorView()), b);
        b.performClick();
        return rodar();
    }

    private Button botao(View v, String texto) {
        if (v instanceof Button && ((Button) v).getText().toString().equals(texto)) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = botao(((ViewGroup) v).getChildAt(i), texto);
                if (b != null) return b;
            }
        }
        return null;
    }

    private String textos(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.widget.TextView) sb.append(((android.widget.TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(textos(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    // ---- steps the area tests share ----------------------------------------------------------

    /** Logs in and taps one of MenuGeral's icons; returns the screen it opened. */
    protected Activity abrirMenu(String login, String senha, int icone) {
        entrar(login, senha);
        return clicar(icone);
    }

    /** Types a scanned code (the field's watcher may start a request) and runs what it started. */
    protected Activity bipar(int id, String codigo) {
        digitar(id, codigo);
        return rodar();
    }

    /** The text of a view of the top screen. */
    protected String texto(int id) {
        return ((TextView) tela().findViewById(id)).getText().toString();
    }

    /** Taps row pos of a list (the row view built by its adapter, as a finger would). */
    protected Activity tocar(int lista, int pos) {
        ListView l = tela().findViewById(lista);
        l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
        return rodar();
    }

    /** Taps item pos through the list's Robolectric shadow (the laid-out row and the item's id). */
    protected Activity tocarItem(int lista, int pos) {
        shadowOf((ListView) tela().findViewById(lista)).performItemClick(pos);
        return rodar();
    }

    /** Taps an item of the top screen's options menu. */
    protected Activity menu(int item) {
        shadowOf(tela()).clickMenuItem(item);
        return rodar();
    }

    /** The newest dialog must show this text. */
    protected void dialogoCom(String parte) {
        assertTrue(textoDialogo(), textoDialogo().contains(parte));
    }

    /** Params of the last call to metodo that the server received. */
    protected JSONObject ultimaChamada(String metodo) {
        JSONObject r = null;
        for (JSONObject c : new ArrayList<>(Servidor.chamadas())) {
            if (c.optString("metodo").equals(metodo)) r = c.optJSONObject("params");
        }
        assertNotNull("chamada " + metodo, r);
        return r;
    }

    /** Texts of row i of the list R.id.detalhe, each followed by a space. */
    protected String linha(int i) {
        ListView l = tela().findViewById(R.id.detalhe);
        return textosDaLinha(l.getAdapter().getView(i, null, l));
    }

    private String textosDaLinha(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().length() == 0 ? "" : ((TextView) v).getText() + " ";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) sb.append(textosDaLinha(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** Back to MenuGeral, then Consultas → Procurar no Estoque for the label. */
    protected void procurarNoEstoque(String etiqueta) {
        while (!(tela() instanceof MenuGeral)) voltar();
        clicar(R.id.imgMenuConsultar);
        clicar(R.id.imgProcurarNoEstoque);
        bipar(R.id.editEtiquetaEmbalagem, etiqueta + "#@");
    }

    /** The ViewCamera on top sees a QR code of the text in a preview frame; runs what follows. */
    protected Activity lerCamera(String texto) throws Exception {
        assertTrue(tela() instanceof ViewCamera);
        Field f = ViewCamera.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(tela());
        shadowOf(camera).invokePreviewCallback(quadroNV21(texto, camera.getParameters().getPreviewSize()));
        return rodar();
    }

    /** Opens the camera from its button and backs out of it; returns the field's text. */
    protected String cancelarCamera(int botao, int campo) {
        assertTrue(clicar(botao) instanceof ViewCamera);
        voltar();
        return texto(campo);
    }

    /** A QR code of the text in the Y plane of an NV21 frame of the preview's size. */
    public static byte[] quadroNV21(String texto, Camera.Size tamanho) throws Exception {
        int w = tamanho.width, h = tamanho.height;
        byte[] quadro = new byte[w * h * 3 / 2];
        Arrays.fill(quadro, (byte) 128);
        BitMatrix qr = new QRCodeWriter().encode(texto, BarcodeFormat.QR_CODE, 300, 300);
        int x0 = (w - qr.getWidth()) / 2, y0 = (h - qr.getHeight()) / 2;
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                quadro[(y0 + y) * w + x0 + x] = (byte) (qr.get(x, y) ? 0 : 255);
            }
        }
        return quadro;
    }
}
