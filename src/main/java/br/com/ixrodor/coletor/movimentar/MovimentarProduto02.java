/*
 * Runs the second step of moving stock: picking the destination warehouse and position for moves
 * already chosen on the origin screen. The warehouse spinner is filled from the JSON list passed
 * in. A position that passes VerificaCodigoBarras, typed or from the camera, opens a Yes/No
 * dialog. Yes sends warehouse, position and the "|"-joined move string to the
 * confirmar_movimentacao REST method. A successful reply shows the server's "message" and closes
 * with result 2. Back closes with result 1.
 */
package br.com.ixrodor.coletor.movimentar;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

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

public class MovimentarProduto02 extends AppCompatActivity {

    private final Funcoes funcoes = new Funcoes();

    /**
     * One dialog builder reused by every message, so each use overwrites the last.
     */
    private DroidDialog.Builder mensagem;

    private String user_Login;
    private String user_Senha;
    private String url_BaseConexao;
    private String listaArmazem;
    private Spinner comboArmazem;
    private EditText editPosicao;
    private ImageView imgQrCodePosicao;
    /**
     * Holds the last warehouse code after setComboArmazens, then the code of the selected spinner
     * entry after a confirmation; the value from setComboArmazens is never sent.
     */
    private String codArmazem = "";

    /**
     * Passed through unchanged from the origin screen, where each move value is joined with "|".
     */
    private String Movimentacoes = "";

    private void finalizaActivity(int codigoRetorno) {
        setResult(codigoRetorno, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        finalizaActivity(1);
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
        setContentView(R.layout.layout_movimentar_destino);
        setTitle("Mover Produto - DESTINO");

        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        listaArmazem = getIntent().getSerializableExtra("listaArmazem").toString();
        Movimentacoes = getIntent().getSerializableExtra("movimentar").toString();

        comboArmazem = (Spinner) findViewById(R.id.comboArmazem);

        editPosicao = (EditText) findViewById(R.id.editPosicao);
        imgQrCodePosicao = (ImageView) findViewById(R.id.imgQrCodePosicao);

        setEditPosicao();

        setComboArmazens();

        eventos();
    }

    private void setEditPosicao() {
        editPosicao.setFocusable(true);
        editPosicao.requestFocus();
    }

    /**
     * Each entry becomes "code-name", with the code passed through padLeftZeros at width 4 and the
     * name trimmed. executaConfirmarMovimentarLote later cuts the code back out at the first "-".
     */
    private void setComboArmazens() {
        List<String> listaCombo = new ArrayList<String>();

        try {
            JSONObject jsonRetorno;
            JSONArray items;
            jsonRetorno = new JSONObject(listaArmazem);
            items = jsonRetorno.getJSONArray("data");
            for (int i = 0; i < items.length(); i++) {
                JSONObject itemLido = items.getJSONObject(i);
                codArmazem = itemLido.getString("cod_wms");
                codArmazem = funcoes.padLeftZeros(codArmazem, 4);
                String nomeArmazem = itemLido.getString("snome_wms").trim();
                listaCombo.add(codArmazem + "-" + nomeArmazem);
            }
        } catch (Exception erro) {
            mensagem = funcoes.mensagem(this, 0, "Erro", erro.toString());
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog dialog) {
                    dialog.dismiss();
                }
            });
            mensagem.show();
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listaCombo);
        comboArmazem.setAdapter(adapter);
    }

    private void eventos() {

        imgQrCodePosicao.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                acionaCamera();
            }
        });

        // Aguarda a leitura manual do código de barras da POSIÇÃO
        //------------------------------------------------------
        editPosicao.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            // Text set by the camera callback also reaches this check, so both input paths open
            // the same confirmation dialog.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (funcoes.VerificaCodigoBarras(s.toString())) {
                    confirmarMovimentacaoLote();
                }
            }

            public void afterTextChanged(Editable s) {}

        });

    }

    private void acionaCamera() {
        Intent intent = new Intent(this, ViewCamera.class);
        start_ViewCameraPosicao.launch(intent);
    }

    ActivityResultLauncher<Intent> start_ViewCameraPosicao = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> retornoViewCamera(result.getData()));

    /**
     * Unlike the origin screen, there is one camera target here, so no request code is needed.
     */
    private void retornoViewCamera(Intent data) {

        String retorno = funcoes.analisaRetorno(this, 999, data);

        if (retorno.equals("")) {
            setEditPosicao();
            return;
        } else {
            retorno = retorno + "#@"; // acrescenta o marcador "#@" ao código lido pela câmera
        }

        editPosicao.setText(retorno);
    }

    private void confirmarMovimentacaoLote() {
        // The dialog shows the position after RemovePosAmb, but the field itself is only cleaned
        // later in executaConfirmarMovimentarLote.
        mensagem = funcoes.mensagem(this, 3, "Por favor... Confirme!", "Deseja mover para a  \n posição:" + funcoes.RemovePosAmb(editPosicao.getText().toString()) + " ?" );
        mensagem.positiveButton("Sim", new DroidDialog.onPositiveListener() {
            @Override
            public void onPositive(Dialog dialog) {
                dialog.dismiss();
                executaConfirmarMovimentarLote();
            }
        });
        mensagem.negativeButton("Não", new DroidDialog.onNegativeListener() {
            @Override
            public void onNegative(Dialog dialog) {
                dialog.dismiss();
                // Clearing the field on "No" puts the screen back to waiting for a new position
                // scan.
                editPosicao.setText("");
                setEditPosicao();
            }
        });
        mensagem.show();
    }

    private void executaConfirmarMovimentarLote() {

        // With nothing selected, for example when the warehouse list parsed to no entries, no
        // request is sent and focus returns to the position field.
        if (comboArmazem.getSelectedItem() == null) {
            setEditPosicao();
            return;
        }
        codArmazem = comboArmazem.getSelectedItem().toString();
        // Keeps the text before the first "-", for example "0012-Central" gives "0012".
        codArmazem = codArmazem.substring(0, codArmazem.indexOf("-"));
        editPosicao.setText(funcoes.RemovePosAmb(editPosicao.getText().toString()));

        List<String> strParametro = new ArrayList<>();
        strParametro.add(funcoes.getParametroToString("cod_wms", codArmazem));
        strParametro.add(funcoes.getParametroToString("sshow_wmse", editPosicao.getText().toString()));
        // Parameter order is cod_wms, sshow_wmse, movimentar, sent as the list's toString() form.
        strParametro.add(funcoes.getParametroToString("movimentar", Movimentacoes));

        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("parametros", strParametro.toString());
        intent.putExtra("metodo", "coletors/confirmar_movimentacao.json");

        start_executaConfirmarMovimentarLote.launch(intent);
    }

    ActivityResultLauncher<Intent> start_executaConfirmarMovimentarLote = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> retornoExecutaConfirmarMovimentarLote(result.getResultCode(), result.getData()));

    /**
     * An empty result clears the position and sends any truncated error through salvarErros,
     * leaving the operator on this screen to try again.
     */
    private void retornoExecutaConfirmarMovimentarLote(int result, Intent data) {
        String retorno = funcoes.analisaRetorno(this, result, data);

        if (retorno.equals("")) {
            editPosicao.setText("");
            setEditPosicao();

            String retorno1 = funcoes.getErroTruncado();
            if (!retorno1.equals("")) {
                funcoes.salvarErros(this, startIntent_all, retorno1, user_Login, user_Senha, url_BaseConexao);
            }

            return;
        }

        mensagem = funcoes.mensagem(this, 2, "Aviso", funcoes.getValorChaveREST(retorno, "message"));
        mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
            @Override
            public void onPositive(Dialog dialog) {
                dialog.dismiss();
                // Result 2 is only returned after the success message is dismissed, which
                // separates a confirmed move from a back press (1).
                finalizaActivity(2);
            }
        });
        mensagem.show();
    }

}
