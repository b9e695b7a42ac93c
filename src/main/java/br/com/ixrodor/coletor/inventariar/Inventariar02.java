/*
 * Runs one inventory-count screen for a single warehouse position. The operator reads a package
 * label by scanner or camera, the server returns that label's package types, and the operator
 * picks one, types a quantity and sends the count. Every server call goes through the ConexaoREST
 * activity, launched with login, password, base URL, a method path and a bracketed parameter list,
 * and each reply returns to a matching launcher callback that reads it with
 * funcoes.analisaRetorno. The field retorno carries the label-lookup reply into setComboEmbalagem,
 * and quantidadeContada carries the sent quantity into the count-reply handler. Back first asks
 * the server to release the position, and the activity finishes only when that call returns.
 */
package br.com.ixrodor.coletor.inventariar;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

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

public class Inventariar02 extends AppCompatActivity {

    /**
     * Shared helper for dialogs, reply parsing, parameter building and error logging; every server
     * call and message in this class goes through it.
     */
    private final Funcoes funcoes = new Funcoes();
    /**
     * Result code handed back by finalizaActivity; every assignment in this class sets it to 1, so
     * the caller always receives 1.
     */
    private int codigoRetorno = 1;
    /**
     * Holds the most recent dialog builder; each message path overwrites it before calling show.
     */
    private DroidDialog.Builder mensagem;
    private Button btConfirmarContagem;
    private Button btFinalizarContagem;

    private String user_Login;
    private String user_Senha;
    private String url_BaseConexao;
    private String codPicking;
    /**
     * Starts as the 'retorno' extra, then is overwritten by each label-lookup and count reply;
     * setComboEmbalagem parses this field directly.
     */
    private String retorno;
    private TextView txtPosicao;
    private EditText editEtiquetaEmbalagem;
    private ImageView imgQrCodeEmbalagem;
    private String sSistemaColetor;
    private Spinner comboEmbalagem;
    private EditText editQuantidade;
    private List<String> listaEmbalagem;
    /**
     * Quantity text captured when a count is sent, so the reply handler can tell a count of
     * exactly "0" from a normal one.
     */
    private String quantidadeContada;

    @Override
    public void onBackPressed() {
        codigoRetorno = 1;
        desbloquearPosicao();
    }

    /**
     * The callback ignores the result and always finishes the activity, so any result delivered to
     * this launcher closes the screen, whether it comes from the release request or from
     * salvarErros. Launchers are registered as field initializers because registration must happen
     * before the activity starts.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> finalizaActivity());

    private void finalizaActivity() {
        // Returns the starting intent, extras included, with codigoRetorno.
        setResult(codigoRetorno, getIntent());
        finish();
    }

    ActivityResultLauncher<Intent> start_ConsultarEmbalagem = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> retornoConsultarEmbalagem(result.getResultCode(),result.getData()));

    ActivityResultLauncher<Intent> start_ValidaInventarioPosicaoEtiqueta = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> retornovalidaInventarioPosicaoEtiqueta(result.getResultCode(),result.getData()));

    ActivityResultLauncher<Intent> start_FinalizarInventario = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> retornoFinalizarInventario(result.getResultCode(), result.getData()));

    /**
     * Only the returned intent is used; the camera's result code is ignored.
     */
    ActivityResultLauncher<Intent> start_ViewCameraEtiqueta = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> retornoViewCamera(result.getData()));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_inventariar);
        setTitle("Auditoria/Inventario");

        btConfirmarContagem = (Button) findViewById(R.id.btConfirmarContagem);
        btFinalizarContagem = (Button) findViewById(R.id.btFinalizarContagem);

        // Each of these extras must be present: a missing one yields null, and toString then
        // throws inside onCreate.
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();
        retorno = getIntent().getSerializableExtra("retorno").toString();
        codPicking = getIntent().getSerializableExtra("picking").toString();
        String tipoInventario = getIntent().getSerializableExtra("tipoinventario").toString();

        txtPosicao = (TextView) findViewById(R.id.txtPosicao);
        // The displayed position is read back from this view and sent as sshow_wmse in every
        // request, so the text shown is also the request value.
        txtPosicao.setText(getIntent().getSerializableExtra("posicao").toString());

        editEtiquetaEmbalagem = (EditText) findViewById(R.id.editEtiquetaEmbalagem);
        imgQrCodeEmbalagem = findViewById(R.id.imgQrCodeEmbalagem);
        imgQrCodeEmbalagem.setVisibility(View.INVISIBLE);
        // The camera shortcut is shown only when sSistemaColetor is exactly "0"; any other value
        // keeps it hidden.
        if (sSistemaColetor.equals("0")) {
            imgQrCodeEmbalagem.setVisibility(View.VISIBLE);
        }

        // Finalizing a position is offered only for inventory type "1".
        if (!tipoInventario.equals("1")) {
            btFinalizarContagem.setVisibility(View.INVISIBLE);
        }

        comboEmbalagem = (Spinner) findViewById(R.id.comboEmbalagem);
        editQuantidade = (EditText) findViewById(R.id.editQuantidade);
        // Backing list for the package combo, cleared and refilled by setComboEmbalagem.
        listaEmbalagem = new ArrayList<>();

        eventos();
        // Leaves the screen in label-entry state, with combo, quantity and confirm button hidden
        // and focus on the label.
        setEditEtiquetaEmbalagem(); //inicializo e seto o foco...
    }

    private void eventos() {
        imgQrCodeEmbalagem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acionaCamera();
            }
        });

        editEtiquetaEmbalagem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including each scanner burst; the lookup starts only once
                // the whole text passes VerificaCodigoBarras, so partial input sends nothing.
                if (funcoes.VerificaCodigoBarras(s.toString())) { //se for código de barras (poderá vir de máquina de contagem leitor de código de barras...)
                    consultarEmbalagem();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editQuantidade.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Worked cases: "2.5" gives 2.5 and shows the confirm button; "0", "-1" or an
                // empty field hide it; "abc" shows an error dialog and hides it.
                Float nQuantidade = 0f;
                if (!editQuantidade.getText().toString().trim().equals("")) {
                    try {
                        nQuantidade = Float.valueOf(editQuantidade.getText().toString().trim());
                    } catch (Exception erro) {
                        mensagem = funcoes.mensagem(Inventariar02.this, 0, "Erro", erro.toString());
                        mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                            @Override
                            public void onPositive(Dialog droidDialog) {
                                droidDialog.dismiss();
                            }
                        });
                        mensagem.show();
                    }
                    if (nQuantidade <= 0) {
                        btConfirmarContagem.setVisibility(View.INVISIBLE);
                        editQuantidade.requestFocus();
                    } else {
                        btConfirmarContagem.setVisibility(View.VISIBLE);
                    }
                } else {
                    btConfirmarContagem.setVisibility(View.INVISIBLE);
                }
            }
        });

        btConfirmarContagem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Botão Confirmar Contagem...
                validaInventarioPosicaoEtiqueta();
            }
        });

        btFinalizarContagem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Botão Finalizar Contagem...
                perguntarFinalizarInventario();
            }
        });
    }

    /**
     * The result returns through start_ViewCameraEtiqueta to retornoViewCamera.
     */
    private void acionaCamera() {
        Intent intent = new Intent(this, ViewCamera.class);
        start_ViewCameraEtiqueta.launch(intent);
    }

    private void retornoViewCamera(Intent data) {
        // Passes the fixed code 999 in place of a camera result code; an empty answer means
        // nothing was read, and the label field is left unchanged.
        String retorno = funcoes.analisaRetorno(this, 999, data);
        if (retorno.equals("")) {
            return; // retorno vazio... Por algum motivo o usuário não deu retorno para não continuar...
        }
        // Setting the text fires the label watcher, which decides through VerificaCodigoBarras
        // whether to start the lookup; the camera path calls consultarEmbalagem only that way.
        String texto = retorno += "#@"; // chamada por evento ao clicar na imgQrCode
        editEtiquetaEmbalagem.setText(texto);
    }

    private void setEditEtiquetaEmbalagem() {
        // setComboEmbalagem("") installs an empty adapter and makes combo and quantity visible, so
        // the three hide calls below must come after it to leave only the label field active.
        setComboEmbalagem("");
        setEditQuantidade();
        comboEmbalagem.setVisibility(View.INVISIBLE);
        editQuantidade.setVisibility(View.INVISIBLE);
        btConfirmarContagem.setVisibility(View.INVISIBLE);
        // foco na etiqueta...
        editEtiquetaEmbalagem.setFocusable(true);
        editEtiquetaEmbalagem.requestFocus();
    }

    /**
     * Rebuilds the package combo from a lookup reply; an empty argument only installs an empty
     * list.
     */
    private void setComboEmbalagem(String sRetorno) {
        listaEmbalagem.clear();
        if (!sRetorno.equals("")) {
            String codEmbalagem;
            String nomeEmbalagem;
            try {
                // Reads the field retorno, not sRetorno; the only non-empty caller passes that
                // field, so both hold the same reply. The expected shape is an object whose 'data'
                // array holds items with cod_prodemb and snome_prodemb.
                JSONArray items = new JSONObject(retorno).getJSONArray("data");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject itemLido = items.getJSONObject(i);
                    codEmbalagem = itemLido.getString("cod_prodemb");
                    nomeEmbalagem = itemLido.getString("snome_prodemb").trim();
                    // Example: code 12 and name " CAIXA " become "12 => CAIXA";
                    // validaInventarioPosicaoEtiqueta later cuts the code back out before "=>".
                    listaEmbalagem.add(codEmbalagem + " => " + nomeEmbalagem);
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
                // Returning here skips the adapter step, so after a malformed reply the combo and
                // quantity fields stay as they were.
                return;
            }
        }
        // A reply that parsed but held no items shows this message and leaves the combo unchanged.
        if (listaEmbalagem.isEmpty() && !sRetorno.equals("")) {
            mensagem = funcoes.mensagem(this, 0, "Erro", "Produto não possui embalagem definida!");
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog droidDialog) {
                    droidDialog.dismiss();
                }
            });
            mensagem.show();

        } else {
            // This runs unless parsing threw or a server reply had no packages. For
            // setComboEmbalagem("") it runs with an empty list.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listaEmbalagem);
            comboEmbalagem.setAdapter(adapter);
            comboEmbalagem.setVisibility(View.VISIBLE);
            // Clearing the quantity fires its watcher, which hides the confirm button until a
            // positive number is typed.
            setEditQuantidade();
        }
    }

    private void setEditQuantidade() {
        editQuantidade.setVisibility(View.VISIBLE);
        // This setText("") triggers the quantity watcher's empty branch, hiding the confirm
        // button.
        editQuantidade.setText("");
        editQuantidade.setFocusable(true);
        editQuantidade.requestFocus();
    }

    private void consultarEmbalagem() {
        // The cleaned text is written back to the field so the empty check and the request both
        // use it.
        editEtiquetaEmbalagem.setText(funcoes.RemovePosAmb(editEtiquetaEmbalagem.getText().toString())); // remover por exemplo, POS# e AMB# caso esteja na etiqueta.
        if (editEtiquetaEmbalagem.getText().toString().trim().equals("")) {
            mensagem = funcoes.mensagem(this, 0, "Erro", "Etiqueta precisa ser especificada!");
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog droidDialog) {
                    droidDialog.dismiss();
                    // Dismissing resets the whole form to label entry, not just the label.
                    setEditEtiquetaEmbalagem();
                }
            });
            mensagem.show();
            return;
        }

        // Each entry is built by getParametroToString, and the list's toString joins them as "[a,
        // b, c]", which is the exact string sent as 'parametros'.
        List<String> strParametro = new ArrayList<String>();
        strParametro.add(funcoes.getParametroToString("cod_wi", codPicking));
        strParametro.add(funcoes.getParametroToString("sshow_wmse", txtPosicao.getText().toString()));
        strParametro.add(funcoes.getParametroToString("etiqueta", editEtiquetaEmbalagem.getText().toString().trim()));

        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("parametros", strParametro.toString());
        intent.putExtra("metodo", "coletors/consulta_embalagem_inventario.json");
        start_ConsultarEmbalagem.launch(intent);
    }

    private void retornoConsultarEmbalagem(int resultCode, Intent data) {

        // Stored in the field because setComboEmbalagem reads the field. An empty answer means the
        // call failed: the form resets and any truncated error text from funcoes is passed to
        // salvarErros.
        retorno = funcoes.analisaRetorno(this, resultCode, data);
        if (retorno.equals("")) {
            editEtiquetaEmbalagem.setText("");
            setEditEtiquetaEmbalagem();
            // The field now holds error text instead of a reply.
            retorno = funcoes.getErroTruncado();
            if (!retorno.equals("")) {
                funcoes.salvarErros(this, startIntent_all, retorno, user_Login, user_Senha, url_BaseConexao);
            }
            return;
        } else {
            setComboEmbalagem(retorno);
        }
    }

    private void validaInventarioPosicaoEtiqueta() {
        editEtiquetaEmbalagem.setText(funcoes.RemovePosAmb(editEtiquetaEmbalagem.getText().toString())); // remover por exemplo, POS# e AMB# caso esteja na etiqueta.
        if (editEtiquetaEmbalagem.getText().toString().trim().equals("")) {
            mensagem = funcoes.mensagem(this, 0, "Erro", "Etiqueta precisa ser especificada!");
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog droidDialog) {
                    droidDialog.dismiss();
                    setEditEtiquetaEmbalagem();
                }
            });
            mensagem.show();
            return;
        }

        // Takes the text before "=>" of the selected entry, so "12 => CAIXA" yields "12"; an empty
        // code or "0" blocks the send with a quick message.
        String codEmbalagem = comboEmbalagem.getSelectedItem().toString();
        codEmbalagem = codEmbalagem.substring(0, codEmbalagem.indexOf("=>")).trim();
        if (codEmbalagem.equals("") || codEmbalagem.equals("0")) {
            funcoes.mensagemRapida(this, 1, "Embalagem é Obrigatória!");
            comboEmbalagem.requestFocus();
        } else {
            List<String> strParametro = new ArrayList<String>();
            strParametro.add(funcoes.getParametroToString("cod_wi", codPicking));
            strParametro.add(funcoes.getParametroToString("sshow_wmse", txtPosicao.getText().toString()));
            strParametro.add(funcoes.getParametroToString("etiqueta", editEtiquetaEmbalagem.getText().toString().trim()));
            // Sent as typed and trimmed; the watcher only shows the button for a positive value,
            // but exibeMensagemRC resubmits with "0".
            strParametro.add(funcoes.getParametroToString("dquant_wepd", editQuantidade.getText().toString().trim()));
            strParametro.add(funcoes.getParametroToString("cod_prodemb_ORIGINAL", codEmbalagem));

            Intent intent = new Intent(this, ConexaoREST.class);
            intent.putExtra("sLogin", user_Login);
            intent.putExtra("sSenha", user_Senha);
            intent.putExtra("sConexao", url_BaseConexao);
            intent.putExtra("parametros", strParametro.toString());
            intent.putExtra("metodo", "coletors/inventario_contagem.json");
            // Captured just before launch so the reply handler compares against the quantity
            // actually sent.
            quantidadeContada = editQuantidade.getText().toString().trim();
            start_ValidaInventarioPosicaoEtiqueta.launch(intent);
        }
    }

    private void retornovalidaInventarioPosicaoEtiqueta(int resultCode, Intent data) {
        // Same failure handling as the label lookup: empty answer resets the form and logs any
        // truncated error.
        retorno = funcoes.analisaRetorno(this, resultCode, data);
        if (retorno.equals("")) {
            editEtiquetaEmbalagem.setText("");
            setEditEtiquetaEmbalagem();
            retorno = funcoes.getErroTruncado();
            if (!retorno.equals("")) {
                funcoes.salvarErros(this, startIntent_all, retorno, user_Login, user_Senha, url_BaseConexao);
            }
            return;
        }

        String sRetornoREST = funcoes.getValorChaveREST(retorno, "status");
        // Status "RC" hands the reply to exibeMensagemRC for a yes/no prompt; "OK" with a quantity
        // of exactly "0" shows the deletion message; every other status, including "OK" with a
        // non-zero count, falls through to the count-registered message.
        if (sRetornoREST.equals("RC")) {
            exibeMensagemRC(retorno);
            return;
        } else if (sRetornoREST.equals("OK") && quantidadeContada.equals("0")) {
            mensagem = funcoes.mensagem(this, 1, "Sucesso", "OK, Lançamentos eliminados com sucesso! ");
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog droidDialog) {
                    droidDialog.dismiss();
                    editEtiquetaEmbalagem.setText("");
                    setEditEtiquetaEmbalagem(); //chamando novamente o formulário...
                }
            });
            mensagem.show();
            return;
        }

        // Both success dialogs reset the form on Ok, ready for the next label.
        mensagem = funcoes.mensagem(this, 1, "Sucesso", "Contagem registrada com sucesso!");
        mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
            @Override
            public void onPositive(Dialog droidDialog) {
                droidDialog.dismiss();
                editEtiquetaEmbalagem.setText("");
                setEditEtiquetaEmbalagem(); //chamando novamente o formulário...
            }
        });
        mensagem.show();
    }

    private void exibeMensagemRC(String sRetornoREST) {

        // The question shown is the server's 'message' value; Yes resends the same label and
        // package with quantity "0", No closes the screen.
        mensagem = funcoes.mensagem(this, 3, "Por favor... Confirme!", funcoes.getValorChaveREST(sRetornoREST, "message"));
        mensagem.positiveButton("Sim", new DroidDialog.onPositiveListener() {
            @Override
            public void onPositive(Dialog droidDialog) {
                droidDialog.dismiss();
                // Setting the field to "0" fires the quantity watcher and hides the confirm
                // button; validaInventarioPosicaoEtiqueta then reads "0" from the field and sends
                // it.
                quantidadeContada = "0";
                editQuantidade.setText("0");
                validaInventarioPosicaoEtiqueta();
            }
        });
        mensagem.negativeButton("Não", new DroidDialog.onNegativeListener() {
            @Override
            public void onNegative(Dialog droidDialog) {
                droidDialog.dismiss();
                // Closes directly through finalizaActivity, without the release request that Back
                // sends.
                finalizaActivity();
            }
        });
        mensagem.show();
    }

    private void perguntarFinalizarInventario() {
        // First of two confirmations; No only dismisses and keeps the form as it is.
        mensagem = funcoes.mensagem(this, 3, "Por favor... Confirme!", "Deseja FINALIZAR a contagem da posição?");
        mensagem.positiveButton("Sim", new DroidDialog.onPositiveListener() {
            @Override
            public void onPositive(Dialog droidDialog) {
                droidDialog.dismiss();
                ConfirmaFinalizarInventario();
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

    private void ConfirmaFinalizarInventario() {
        // Second confirmation; only its Yes reaches finalizarInventario.
        mensagem = funcoes.mensagem(this, 0, "Por favor... Confirme!", "O processo é irreversível. Confirma?");
        mensagem.positiveButton("Sim", new DroidDialog.onPositiveListener() {
            @Override
            public void onPositive(Dialog droidDialog) {
                droidDialog.dismiss();
                finalizarInventario();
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

    private void finalizarInventario() {
        // Finalizing sends only the picking code and position, with no label or quantity.
        List<String> strParametro = new ArrayList<String>();
        String enderecoPosicao;
        enderecoPosicao = txtPosicao.getText().toString();
        strParametro.add(funcoes.getParametroToString("cod_wi", codPicking));
        strParametro.add(funcoes.getParametroToString("sshow_wmse", enderecoPosicao));

        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/inventario_finalizar_contagem_posicao.json");
        intent.putExtra("parametros", strParametro.toString());
        start_FinalizarInventario.launch(intent);
    }

    private void retornoFinalizarInventario(int resultCode, Intent data) {
        // This local retorno shadows the field, so the finalize reply leaves the field unchanged.
        String retorno = funcoes.analisaRetorno(this, resultCode, data);
        if (retorno.equals("")) {
            String retornoFuncoes;

            editEtiquetaEmbalagem.setText("");
            setEditEtiquetaEmbalagem();
            retornoFuncoes = funcoes.getErroTruncado();
            if (!retornoFuncoes.equals("")) {
                funcoes.salvarErros(this, startIntent_all, retornoFuncoes, user_Login, user_Senha, url_BaseConexao);
            }
            return;
        }
        // Shows the server's 'message' value, and Ok closes the screen with codigoRetorno.
        mensagem = funcoes.mensagem(this, 1, "Ok", funcoes.getValorChaveREST(retorno, "message"));
        mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
            @Override
            public void onPositive(Dialog droidDialog) {
                droidDialog.dismiss();
                codigoRetorno = 1; //não volta para o menu...
                finalizaActivity();
            }
        });
        mensagem.show();
    }

    /**
     * Asks the server to release the position; the request goes through startIntent_all, so its
     * callback finishes the activity whatever the reply.
     */
    private void desbloquearPosicao() {
        codigoRetorno = 1; //não volta para o menu...
        List<String> strParametro = new ArrayList<String>();
        strParametro.add(funcoes.getParametroToString("cod_wi", codPicking));
        strParametro.add(funcoes.getParametroToString("sshow_wmse", txtPosicao.getText().toString()));

        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/inventario_libera_posicao.json");
        intent.putExtra("parametros", strParametro.toString());
        // The reply is not inspected: on success or failure, finalizaActivity runs once
        // ConexaoREST returns.
        startIntent_all.launch(intent);
    }
}
