// Stand-in for the cat.xojan.numpad number pad, which no registry serves: see README.
package cat.xojan.numpad;

public interface OnNumPadClickListener {
    void onPadClicked(NumPadButton numPadButton);
}
