/*
 * Runs the first step of moving stock: the operator scans a source position, then a package label.
 * Both codes go to the movimentar_produto REST method, and the reply's moves are joined into one
 * string. That string is handed to MovimentarProduto02, which asks for the destination. A scan can
 * be typed by a reader or come back from the camera screen, and both paths end in the same
 * TextWatchers, so the flow moves forward once the text passes VerificaCodigoBarras. A non-empty
 * "pendencia" extra skips the scans and opens the destination screen straight away.
 */
package br.com.ixrodor.coletor.movimentar;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.adapters.ViewCamera;
import br.com.ixrodor.coletor.funcoes.ConexaoREST;
import br.com.ixrodor.coletor.funcoes.Funcoes;

import com.droidbyme.dialoglib.DroidDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen state sits in fields shared by the watchers, the dialogs and the launcher callbacks, so
 * each reset method clears and refocuses fields in a fixed order.
 */
public class MovimentarProduto01 extends AppCompatActivity {

    private final Funcoes funcoes = new Funcoes();

    private String user_Login;
    private String user_Senha;
    private String url_BaseConexao;
    private String sSistemaColetor;
    /**
     * Raw JSON text that is never parsed here and is only forwarded to the destination screen,
     * where it fills the warehouse list.
     */
    private String listaArmazem;

    private ImageView imgQrCodePosicao;
    private ImageView imgQrCodeEmbalagem;

    private EditText editPosicao;
    private EditText editEtiquetaEmbalagem;

    /**
     * Warehouse code sent as the cod_wms parameter, taken unchanged from the launching intent.
     */
    private String codArmazem = "";

    /**
     * Move identifiers from the server reply, joined with "|" by criaMovimentacao and sent on to
     * the destination screen.
     */
    private String Movimentacoes = "";

    private void finalizaActivity() {
        // Result code 1 is the only result this screen returns, both on back and through
        // finalizaActivity.
        setResult(1, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        finalizaActivity();
    }

    // ------------------------------------------------------------
    // START RETORNOS Inicio
    // ------------------------------------------------------------
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {

            });
    // ------------------------------------------------------------
    // START RETORNOS Fim
    // ------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_posicao_etiqueta_embalagem);
        setTitle("Mover Produto - ORIGEM");

        // Every extra is read with toString(), so each of these keys must be present in the
        // launching intent.
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();
        codArmazem = getIntent().getSerializableExtra("codArmazem").toString();
        listaArmazem = getIntent().getSerializableExtra("listaArmazem").toString();
        // Expected to be either empty or a JSON reply of the same shape criaMovimentacao parses.
        String pendencia = getIntent().getSerializableExtra("pendencia").toString();

        editPosicao = (EditText) findViewById(R.id.editPosicao);
        imgQrCodePosicao = (ImageView) findViewById(R.id.imgQrCodePosicao);

        editEtiquetaEmbalagem = (EditText) findViewById(R.id.editEtiquetaEmbalagem);
        imgQrCodeEmbalagem = (ImageView) findViewById(R.id.imgQrCodeEmbalagem);

        eventos();

        setFocusPosicao();

        // criaMovimentacao já abre a tela de destino quando a pendência é lida
        if (!pendencia.equals("")) {
            criaMovimentacao(pendencia);
        }
    }

    /**
     * Resets the screen to "scan a position": the label field and its camera icon are hidden, so a
     * label can only be entered after a valid position.
     */
    private void setFocusPosicao() {
        imgQrCodePosicao.setVisibility(View.INVISIBLE);
        // The camera icons are shown only when sSistemaColetor is "0"; with any other value, input
        // comes only through typing or a reader into the fields.
        if (sSistemaColetor.equals("0")) {
            imgQrCodePosicao.setVisibility(View.VISIBLE);
        }

        editEtiquetaEmbalagem.setText("");
        editEtiquetaEmbalagem.setVisibility(View.INVISIBLE);
        imgQrCodeEmbalagem.setVisibility(View.INVISIBLE);

        editPosicao.setText("");
        editPosicao.setFocusable(true);
        editPosicao.requestFocus();
    }

    private void eventos() {

        imgQrCodePosicao.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                acionaCameraPosicao();
            }
        });

        // Aguarda a leitura manual do código de barras da POSIÇÃO
        //------------------------------------------------------
        editPosicao.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every keystroke or setText, so the flow advances as soon as the text
                // passes the check, with no confirm key needed.
                if (funcoes.VerificaCodigoBarras(s.toString())) {
                    setFocusEmbalagem();
                }
            }

            public void afterTextChanged(Editable s) {}

        });

        imgQrCodeEmbalagem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                acionaCameraEtiqueta();
            }
        });

        // Aguarda a leitura manual do código de barras da TAG da EMBALAGEM
        //-----------------------------------------------------------------
        editEtiquetaEmbalagem.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Before each change to the label field, the position text is rewritten through
                // RemovePosAmb, so the position holds its cleaned form by the time the label is
                // complete.
                editPosicao.setText(funcoes.RemovePosAmb(editPosicao.getText().toString()));
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (funcoes.VerificaCodigoBarras(s.toString())) {
                    CriarMovimentacaoProduto();
                }
            }

            public void afterTextChanged(Editable s) {}

        });

    }

    /**
     * Shows and focuses the label field after a position passes the check; the field is emptied
     * first so an earlier label cannot trigger the request at once.
     */
    private void setFocusEmbalagem() {
        editEtiquetaEmbalagem.setText("");
        editEtiquetaEmbalagem.setVisibility(View.VISIBLE);

        if (sSistemaColetor.equals("0")) {
            imgQrCodeEmbalagem.setVisibility(View.VISIBLE);
        }
        editEtiquetaEmbalagem.setFocusable(true);
        editEtiquetaEmbalagem.requestFocus();
    }

    private void acionaCameraEtiqueta() {
        Intent intent = new Intent(this, ViewCamera.class);
        start_ViewCameraEtiqueta.launch(intent);
    }

    private void acionaCameraPosicao() {
        Intent intent = new Intent(this, ViewCamera.class);
        start_ViewCameraPosicao.launch(intent);
    }

    ActivityResultLauncher<Intent> start_ViewCameraEtiqueta = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> retornoViewCamera(1, result.getData()));

    ActivityResultLauncher<Intent> start_ViewCameraPosicao = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> retornoViewCamera(2, result.getData()));

    /**
     * requestCode 1 fills the label field and 2 fills the position field. Setting the text fires
     * that field's watcher, so a camera scan takes the same path as a typed one.
     */
    private void retornoViewCamera(int requestCode, Intent data) {

        String retorno = funcoes.analisaRetorno(this, 999, data);

        // An empty camera result resets to the position step, even when the camera was opened for
        // the label.
        if (retorno.equals("")) {
            setFocusPosicao();
            return;
        } else {
            retorno = retorno + "#@"; // acrescenta o marcador "#@" ao código lido pela câmera
        }

        if (requestCode == 1) {
            editEtiquetaEmbalagem.setText(retorno);
        }

        if (requestCode == 2) {
            editPosicao.setText(retorno);
        }

    }

    /**
     * Builds the parameter list in the order cod_wms, sshow_wmse, etiqueta, and sends it as the
     * list's toString() form, for example "[a, b, c]".
     */
    private void CriarMovimentacaoProduto() {
        List<String> strParametro = new ArrayList<>();

        strParametro.add(funcoes.getParametroToString("cod_wms", codArmazem));

        // Both fields are cleaned with RemovePosAmb before the empty check, so text that cleans to
        // nothing is treated as missing.
        editPosicao.setText(funcoes.RemovePosAmb(editPosicao.getText().toString()));

        // Position is checked before the label, so when both are empty only the position error is
        // shown.
        if (editPosicao.getText().toString().trim().equals("")) {
            DroidDialog.Builder mensagem = funcoes.mensagem(this, 0, "Erro", "Posição precisa ser especificada!");
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog dialog) {
                    dialog.dismiss();
                    editPosicao.setText("");
                    setFocusPosicao();
                }
            });
            mensagem.show();
            return;
        }

        strParametro.add(funcoes.getParametroToString("sshow_wmse", editPosicao.getText().toString()));

        editEtiquetaEmbalagem.setText(funcoes.RemovePosAmb(editEtiquetaEmbalagem.getText().toString()));
        if (editEtiquetaEmbalagem.getText().toString().trim().equals("")) {
            DroidDialog.Builder mensagem = funcoes.mensagem(this, 0, "Erro", "Etiqueta precisa ser especificada!");
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog dialog) {
                    dialog.dismiss();
                    editEtiquetaEmbalagem.setText("");
                    setFocusEmbalagem();
                }
            });
            mensagem.show();
            return;
        }

        strParametro.add(funcoes.getParametroToString("etiqueta", editEtiquetaEmbalagem.getText().toString()));

        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("parametros", strParametro.toString());
        intent.putExtra("metodo", "coletors/movimentar_produto.json");

        start_CriarMovimentacaoProduto.launch(intent);
    }

    ActivityResultLauncher<Intent> start_CriarMovimentacaoProduto = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> retornoCriarMovimentacaoProduto(result.getResultCode(), result.getData()));

    /**
     * An empty result from analisaRetorno means the call failed: the screen goes back to the
     * position step, and any truncated error text is sent through salvarErros, whose launcher
     * ignores its result.
     */
    private void retornoCriarMovimentacaoProduto(int result, Intent data) {
        String retorno = funcoes.analisaRetorno(this, result, data);

        if (retorno.equals("")) {
            editPosicao.setText("");
            setFocusPosicao();

            String retorno1 = funcoes.getErroTruncado();
            if (!retorno1.equals("")) {
                funcoes.salvarErros(this, startIntent_all, retorno1, user_Login, user_Senha, url_BaseConexao);
            }

            return;
        }

        criaMovimentacao(retorno);
    }

    /**
     * Example: {"data":[{"movimentar":"A"},{"movimentar":"B"}]} gives "A|B". An empty array gives
     * "" and still opens the destination screen. A parse error, or an item without "movimentar",
     * shows the exception message and stays on this screen.
     */
    private void criaMovimentacao(String retorno) {
        // Cleared first so moves from an earlier scan are not carried into this one.
        Movimentacoes = "";
        try {
            JSONObject jsonRetorno;
            JSONArray items;
            jsonRetorno = new JSONObject(retorno);
            items = jsonRetorno.getJSONArray("data");
            for (int i = 0; i < items.length(); i++) {
                JSONObject itemLido = items.getJSONObject(i);

                if (!Movimentacoes.equals("")) {
                    Movimentacoes = Movimentacoes + "|";
                }

                Movimentacoes = Movimentacoes + itemLido.getString("movimentar");
            }

            movimentarPosicaoDestino();

        } catch (Exception erro) {
            DroidDialog.Builder mensagem = funcoes.mensagem(this, 0, "Erro", erro.getMessage());
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog dialog) {
                    dialog.dismiss();
                }
            });
            mensagem.show();
        }
    }

    private void movimentarPosicaoDestino() {
        Intent intent = new Intent(this, MovimentarProduto02.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("listaArmazem", listaArmazem);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("listaArmazem", listaArmazem);
        intent.putExtra("movimentar", Movimentacoes);
        start_movimentarPosicaoDestino.launch(intent);
    }

    ActivityResultLauncher<Intent> start_movimentarPosicaoDestino = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> retornoMovimentarPosicaoDestino(result.getResultCode(), result.getData()));

    /**
     * The destination screen's result code and data are ignored; whether it confirmed or was
     * backed out of, this screen returns to a fresh position scan.
     */
    private void retornoMovimentarPosicaoDestino(int result, Intent data) {
        setFocusPosicao();
    }

}
