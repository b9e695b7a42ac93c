/*
 * Lets the user scan a recipient code and then any number of product codes, listing each product
 * as a row, and sends them together as one external-replenishment request through the ConexaoREST
 * screen. Values reach the two text fields by typing or from the ViewCamera screen, and the
 * watchers act only on text that funcoes.VerificaCodigoBarras accepts. Once the recipient is
 * accepted, its field locks and focus moves to the product field. Products then accumulate in
 * listaItens until the menu action is confirmed and the list is sent. A server success closes the
 * screen with result code 1, and a failure resets both the recipient and the list.
 */
package br.com.ixrodor.coletor.movimentar;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.adapters.ItemListView;
import br.com.ixrodor.coletor.adapters.ViewCamera;
import br.com.ixrodor.coletor.funcoes.ConexaoREST;
import br.com.ixrodor.coletor.funcoes.Funcoes;

import com.droidbyme.dialoglib.DroidDialog;

import java.util.ArrayList;
import java.util.List;

public class ReposicaoExterna extends AppCompatActivity {

    private final Funcoes funcoes = new Funcoes();
    private EditText editDestinatario;
    private ImageView imgQrCodeDestinatario;
    private EditText editProduto;
    private ImageView imgQrCodeProduto;
    private ListView detalhe;
    private DroidDialog.Builder mensagem;
    /**
     * Credentials and base URL come from the caller and are forwarded unchanged to ConexaoREST and
     * to funcoes.salvarErros.
     */
    private String user_Login;
    private String user_Senha;
    private String url_BaseConexao;
    /**
     * Rows shown in detalhe and serialized by funcoes.getJsonFromList when the request is sent;
     * they are cleared whenever the recipient is reset.
     */
    private List<ItemListView> listaItens;

    /**
     * Back returns result code 1 (Activity.RESULT_FIRST_USER), the same code used after a
     * successful send.
     */
    public void onBackPressed() {
        finalizaActivity(1);
    }

    private void finalizaActivity(int codigoRetorno) {
        // Passes back the intent this screen was started with, so the caller receives its own
        // extras.
        setResult(codigoRetorno, getIntent());
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_conferir_entrada, menu);
        setTitle("Reposição EXTERNA");
        // mutate() gives this menu icon its own drawable state, so the red tint does not spread to
        // other users of the same icon resource.
        @SuppressLint("UseCompatLoadingForDrawables") Drawable btFinalizarEntrada = menu.findItem(R.id.menu_finalizar_entrada).getIcon();
        if (btFinalizarEntrada != null) {
            btFinalizarEntrada.mutate();
            btFinalizarEntrada.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Only the finish action is handled here, and the request goes out only after the user
        // confirms with "Sim".
        if (id == R.id.menu_finalizar_entrada) {
            mensagem = funcoes.mensagem(ReposicaoExterna.this, 2, "Por favor... Confirme!", "Desaja FINALIZAR a conferência ?");
            mensagem.positiveButton("Sim", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog droidDialog) {
                    droidDialog.dismiss();
                    finalizarPedido();
                }
            });
            mensagem.negativeButton("Não", new DroidDialog.onNegativeListener() {
                @Override
                public void onNegative(Dialog droidDialog) {
                    droidDialog.dismiss();
                }
            });
            mensagem.show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_reposicao_externa);

        // Each of these extras must be present, because a missing one makes getSerializableExtra
        // return null and toString() throw during onCreate.
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra(("sConexao")).toString();
        String sSistemaColetor=getIntent().getSerializableExtra(("sSistemaColetor")).toString();

        editDestinatario = findViewById(R.id.editDestinatario);
        imgQrCodeDestinatario = findViewById(R.id.imgQrCodeDestinatario);
        editProduto = findViewById(R.id.editProduto);
        imgQrCodeProduto = findViewById(R.id.imgQrCodeProduto);

        // The camera buttons are made visible only when sSistemaColetor is "0"; otherwise they
        // keep the visibility set in the layout.
        if(sSistemaColetor.equals("0")) {
            imgQrCodeDestinatario.setVisibility(View.VISIBLE);
            imgQrCodeProduto.setVisibility(View.VISIBLE);
        }

        detalhe = findViewById(R.id.detalhe);

        // Listeners are attached before the fields are reset below, so the setText("") calls in
        // setEditProduto and setEditDestinatario already pass through the watchers.
        eventos();

        // Must exist before setEditDestinatario runs, since that method clears it and builds the
        // adapter from it.
        listaItens = new ArrayList<>();

        setEditProduto();
        // Called last so that focus ends on the recipient field, the first value to scan.
        setEditDestinatario();
    }

    private void eventos() {
        imgQrCodeDestinatario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acionaCameraDestinatario();
            }
        });
        editDestinatario.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Every change to the recipient text first rewrites the product field through
                // funcoes.RemovePosAmb.
                editProduto.setText(funcoes.RemovePosAmb(editProduto.getText().toString()));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Calling setText inside this watcher re-enters it with the processed text.
                // Disabling the field afterwards keeps the accepted recipient fixed until
                // setEditDestinatario enables it again.
                if (funcoes.VerificaCodigoBarras(s.toString())) {
                    editDestinatario.setText(funcoes.RemovePosAmb(editDestinatario.getText().toString()));
                    editDestinatario.setEnabled(false);
                    setEditProduto();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        imgQrCodeProduto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acionaCameraProduto();
            }
        });
        editProduto.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An accepted product code is cleaned and appended as one row. IncluirProduto then
                // clears the field, ready for the next scan.
                if (funcoes.VerificaCodigoBarras(s.toString())) {
                    editProduto.setText(funcoes.RemovePosAmb(editProduto.getText().toString()));
                    IncluirProduto();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setEditDestinatario() {
        // Resetting the recipient also discards every scanned product, because the list is sent
        // under one recipient.
        listaItens.clear();
        detalhe.setAdapter(funcoes.GeraListView(this, listaItens, 1));

        editDestinatario.setText("");
        editDestinatario.setEnabled(true);
        editDestinatario.setFocusable(true);
        editDestinatario.requestFocus();
    }

    private void setEditProduto() {
        editProduto.setText("");
        editProduto.setFocusable(true);
        editProduto.requestFocus();
    }

    private void acionaCameraDestinatario() {
        Intent intent = new Intent(this, ViewCamera.class);
        start_ViewCameraDestinatario.launch(intent);
    }

    /**
     * Launchers are created in field initializers, so they are registered before the activity
     * starts, as the AndroidX result API requires.
     */
    ActivityResultLauncher<Intent> start_ViewCameraDestinatario = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                retornoViewCamera(1, result.getData());
            });

    private void acionaCameraProduto() {
        Intent intent = new Intent(this, ViewCamera.class);
        start_ViewCameraProduto.launch(intent);
    }

    ActivityResultLauncher<Intent> start_ViewCameraProduto = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                retornoViewCamera(2, result.getData());
            });

    private void retornoViewCamera(int requestCode, Intent data) {
        // An empty string from funcoes.analisaRetorno means there is nothing to apply, and neither
        // field changes.
        String retorno = funcoes.analisaRetorno(ReposicaoExterna.this, 999, data);
        if (retorno.equals("")) return;
        // The "#@" suffix is added before the text is set, so the field's watcher runs
        // VerificaCodigoBarras on the suffixed value.
        retorno = retorno + "#@";
        // requestCode 1 comes from the recipient launcher and 2 from the product launcher; any
        // other value is ignored.
        if (requestCode == 1) {
            editDestinatario.setText(retorno);
        }
        if (requestCode == 2) {
            editProduto.setText(retorno);
        }
    }

    private void IncluirProduto() {
        // Each row carries a single "Código" entry holding the product field text, already cleaned
        // by the product watcher.
        List<List> ListLabelConteudo = new ArrayList<>();
        ListLabelConteudo.add(funcoes.getListLabelConteudo("Código", editProduto.getText().toString(), "0"));
        listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));
        detalhe.setAdapter(funcoes.GeraListView(this, listaItens, 1));
        setEditProduto();
    }

    private void finalizarPedido() {
        // The whole list is sent in one request. Nothing here checks that the list or the
        // recipient is non-empty before launching.
        String itensJSON=funcoes.getJsonFromList(listaItens);

        List<String> strParametro = new ArrayList<>();
        strParametro.add(funcoes.getParametroToString("scnpj_emp", editDestinatario.getText().toString()));
        strParametro.add(funcoes.getParametroToString("produtos", itensJSON));

        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/movimentacao_reposicao.json");
        // List.toString joins the entries as "[a, b]", and that string is what ConexaoREST
        // receives in "parametros".
        intent.putExtra("parametros", strParametro.toString());
        start_FinalizarPedido.launch(intent);
    }

    ActivityResultLauncher<Intent> start_FinalizarPedido = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                retornoFinalizarPedido(result.getResultCode(), result.getData());
            });

    private void retornoFinalizarPedido(int resultCode, Intent data) {
        String retorno = funcoes.analisaRetorno(ReposicaoExterna.this, resultCode, data);
        // On failure the recipient and the list are reset, so every product has to be scanned
        // again. A truncated error, if there is one, is passed to funcoes.salvarErros.
        if (retorno.equals("")) {
            setEditDestinatario();

            retorno = funcoes.getErroTruncado();
            if (!retorno.equals("")) {
                funcoes.salvarErros(ReposicaoExterna.this, startIntent_all, retorno, user_Login, user_Senha, url_BaseConexao);
            }
        } else {
            // On success the screen closes with code 1, but only after the user taps "Ok".
            mensagem = funcoes.mensagem(ReposicaoExterna.this, 1, "Aviso", "Pedido enviado com sucesso!");
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog droidDialog) {
                    droidDialog.dismiss();
                    finalizaActivity(1);
                }
            });
            mensagem.show();
        }
    }

    // ActivityResult generico
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {

            });
}
