// Stand-in for the TianMeiYi printer SDK's scan listener, which can't be had: VsonPtBlue only names
// the type and calls none of its members.
package callback;

public interface FontDesInfoState {
}
