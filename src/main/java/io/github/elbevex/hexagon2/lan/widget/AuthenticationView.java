/*
 * Login form view. It inflates a layout with a username field, a password field and an anonymous
 * toggle into itself, and binds that layout with data binding. When authenticate() is called, it
 * hands the entered values to a listener. The binding is created in onFinishInflate: the framework
 * calls it for XML-inflated instances, and the code-created constructor calls it directly.
 * authenticate() needs that binding to exist. The toggle's checked state is mirrored into the
 * binding's anonymous variable, which is what authenticate() reads.
 */
package io.github.elbevex.hexagon2.lan.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import io.github.elbevex.hexagon2.R;
import io.github.elbevex.hexagon2.databinding.ViewAuthenticationBinding;

public class AuthenticationView extends LinearLayout{
    private ViewAuthenticationBinding binding;
    private AuthenticationListener authenticationListener;
    private boolean anonymous;

    /**
     * Code-created path. The anonymous flag is stored before onFinishInflate runs so the binding
     * starts with it. Without the manual call the binding would stay null, since no layout
     * inflation finishes for a view built in code.
     */
    public AuthenticationView(Context context,boolean anonymous) {
        super(context);
        inflate(context, R.layout.view_authentication,this);
        this.anonymous = anonymous;
        onFinishInflate();
    }
    public AuthenticationView(Context context) {
        this(context,false);

    }

    /**
     * XML path. The anonymous field keeps its default of false, and the binding is made later,
     * when the inflater calls onFinishInflate.
     */
    public AuthenticationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_authentication,this);
    }

    public AuthenticationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_authentication,this);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AuthenticationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflate(context, R.layout.view_authentication,this);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        binding = DataBindingUtil.bind(findViewById(R.id.root));
        binding.setAnonymous(anonymous);
        binding.anonymous.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                binding.setAnonymous(isChecked);
            }
        });
    }

    public void onAuthenticationError(String error){

    }

    public void setAuthenticationListener(AuthenticationListener authenticationListener){
        this.authenticationListener = authenticationListener;
    }

    public void authenticate(){
        String userName = binding.username.getText().toString();
        String password = binding.password.getText().toString();
        // This reads the binding's flag rather than the field, so it reflects the toggle's current
        // state, not the constructor argument.
        boolean anonymous = binding.getAnonymous();
        if (authenticationListener != null)
            authenticationListener.onLoginAttempt(userName,password,anonymous);
    }




    public interface AuthenticationListener{
        void onLoginAttempt(String username,String password,boolean anonymous);
    }
}
