/*
 * Second step of a position move: the operator picks a destination warehouse from the list the
 * caller passed in and types or scans a destination position. Any edit of the position field that
 * VerificaCodigoBarras accepts opens a confirmation dialog. "Sim" sends the warehouse code, the
 * position after RemovePosAmb and the caller's "movimentar" text to
 * coletors/confirmar_movimentacao.json through ConexaoREST. A reply from analisaRetorno that is
 * not empty shows the server message and closes with code 2. An empty reply clears the field for a
 * new scan and forwards any truncated error text to salvarErros. Back closes with code 1.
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

public class MovimentarPosicao02 extends AppCompatActivity {
    private final Funcoes funcoes = new Funcoes();
    /**
     * Login, password and base URL come from the caller's extras and are forwarded unchanged to
     * ConexaoREST; listaArmazem is the caller's warehouse reply, JSON with a "data" array.
     */
    private String user_Login, user_Senha, url_BaseConexao, listaArmazem;
    private String codArmazem = "";
    /**
     * Holds the caller's "movimentar" extra, passed on untouched as a request parameter.
     */
    private String Movimentacoes = "";
    private DroidDialog.Builder mensagem;
    private Spinner comboArmazem;
    private EditText editPosicao;
    private ImageView imgQrCodePosicao;

    /**
     * The launchers are field initializers because registerForActivityResult must be called before
     * the activity is started; this one ignores its result and is only handed to salvarErros.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
            });

    ActivityResultLauncher<Intent> start_ViewCameraPosicao = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> retornoViewCamera(result.getData())
    );

    ActivityResultLauncher<Intent> start_ConfirmarMovimentacaoLote = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> retornoConfirmarMovimentacaoLote(result.getResultCode(), result.getData())
    );

    @Override
    public void onBackPressed() {
        // Back reports code 1, which differs from the 2 returned after a confirmed move, so the
        // caller can tell the two apart.
        finalizaActivity(1);
    }

    private void finalizaActivity(int codigoRetorno) {
        // The incoming intent is returned as the result data, so the caller gets its own extras
        // back.
        setResult(codigoRetorno, getIntent());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_movimentar_destino);
        setTitle("Mover Posição - DESTINO");

        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        listaArmazem = getIntent().getSerializableExtra("listaArmazem").toString();
        Movimentacoes = getIntent().getSerializableExtra("movimentar").toString();

        comboArmazem = (Spinner) findViewById(R.id.comboArmazem);
        editPosicao = (EditText) findViewById(R.id.editPosicao);
        imgQrCodePosicao = (ImageView) findViewById(R.id.imgQrCodePosicao);

        setComboArmazens();

        eventos();
    }

    private void eventos() {
        imgQrCodePosicao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acionaCamera();
            }
        });
        editPosicao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so both typing and a camera read lead to the confirmation,
                // but only once VerificaCodigoBarras accepts the whole text.
                if (funcoes.VerificaCodigoBarras(s.toString())){
                    confirmarMovimentacaoLote();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setEditPosicao() {
        // Called after a cancel, an empty camera read or a failed request, so the operator can
        // scan again at once.
        editPosicao.setFocusable(true);
        editPosicao.requestFocus();
    }

    private void setComboArmazens() {
        List<String> listaCombo = new ArrayList<>();
        try {
            JSONObject jsonLido = new JSONObject(listaArmazem);
            JSONArray items = jsonLido.getJSONArray("data");

            for (int i = 0; i < items.length(); i++) {
                JSONObject itemLido = items.getJSONObject(i);
                // codArmazem is overwritten for each item here; the code actually sent is read
                // again from the spinner in executaConfirmarMovimentarLote.
                codArmazem = itemLido.getString("cod_wms");
                codArmazem = funcoes.padLeftZeros(codArmazem, 4);
                String nomeArmazem = itemLido.getString("snome_wms").trim();
                listaCombo.add(codArmazem + "-" + nomeArmazem);
            }
        } catch (Exception erro) {
            mensagem = funcoes.mensagem(this, 0, "Erro", erro.toString());
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog droidDialog) {
                    droidDialog.dismiss();
                }
            });
            mensagem.show();
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listaCombo);
        comboArmazem.setAdapter(adapter);
    }

    private void acionaCamera(){
        Intent intent = new Intent(this, ViewCamera.class);
        start_ViewCameraPosicao.launch(intent);
    }

    private void retornoViewCamera(Intent data){
        String retorno = funcoes.analisaRetorno(this, 999, data);
        if (retorno.equals("")) {
            setEditPosicao();
        } else {
            // Acrescenta o terminador "#@" ao código lido pela câmera
            String texto = retorno + "#@";
            // setText fires the TextWatcher, which is how a camera read reaches the confirmation
            // dialog.
            editPosicao.setText(texto);
        }
    }

    private void confirmarMovimentacaoLote() {
        // The prompt shows the position as RemovePosAmb returns it, the same form that is later
        // sent to the server.
        mensagem = funcoes.mensagem(this, 3, "Por favor... Confirme!",
                "Deseja mover para a  \n posição:" + funcoes.RemovePosAmb(editPosicao.getText().toString()) + " ?");
        mensagem.positiveButton("Sim", new DroidDialog.onPositiveListener() {
            @Override
            public void onPositive(Dialog droidDialog) {
                droidDialog.dismiss();
                executaConfirmarMovimentarLote();
            }
        });
        mensagem.negativeButton("Não", new DroidDialog.onNegativeListener() {
            @Override
            public void onNegative(Dialog droidDialog) {
                droidDialog.dismiss();
                setEditPosicao();
            }
        });
        mensagem.show();
    }

    private void executaConfirmarMovimentarLote(){
        // With an empty spinner, as after an empty or unparsable list, nothing is sent and focus
        // goes back to the field.
        if (comboArmazem.getSelectedItem() == null) {
            setEditPosicao();
            return;
        }
        codArmazem = comboArmazem.getSelectedItem().toString();
        // Keeps only the text before the first "-": the entry "0012-CENTRAL" gives "0012".
        codArmazem = codArmazem.substring(0,codArmazem.indexOf("-"));
        // The field is rewritten with the cleaned position before it is read into the request
        // parameter.
        editPosicao.setText(funcoes.RemovePosAmb(editPosicao.getText().toString()));
        List<String> strParametro = new ArrayList<>();
        strParametro.add(funcoes.getParametroToString("cod_wms",codArmazem));
        strParametro.add(funcoes.getParametroToString("sshow_wmse", editPosicao.getText().toString()));
        strParametro.add(funcoes.getParametroToString("movimentar",Movimentacoes));
        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("parametros", strParametro.toString());
        intent.putExtra("metodo", "coletors/confirmar_movimentacao.json");
        start_ConfirmarMovimentacaoLote.launch(intent);
    }

    private void retornoConfirmarMovimentacaoLote(int resultCode, Intent data){
        String retorno = funcoes.analisaRetorno(this, resultCode, data);
        // An empty result from analisaRetorno is the failure path: the field is cleared for a new
        // scan and the activity stays open.
        if (retorno.equals("")) {
            // Mensagens de críticas...
            editPosicao.setText("");
            setEditPosicao();
            String retorno1 = funcoes.getErroTruncado();
            if (!retorno1.equals("")) {
                funcoes.salvarErros(this, startIntent_all, retorno1, user_Login, user_Senha, url_BaseConexao);
            }
            return;
        }
        // On success the reply's "message" value is shown, and the activity closes with code 2
        // only when the operator dismisses it.
        mensagem = funcoes.mensagem(this, 1, "Aviso", funcoes.getValorChaveREST(retorno, "message"));
        mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
            @Override
            public void onPositive(Dialog droidDialog) {
                droidDialog.dismiss();
                finalizaActivity(2);
            }
        });
        mensagem.show();
    }
}
