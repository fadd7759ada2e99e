package net.zalvovan.m.marblepop;

//interface로 callback을 구현한다.
//MarblePop.ViewType에 따라 어느 view의 callback인지 구분한다.
public interface CallbackMarblePop {

	/**
	 * The type tells one listener which view the event came from.
	 */
	public void onOpened(MarblePop.ViewType type);
	public void onClosed(MarblePop.ViewType type);
	public void onFailed(MarblePop.ViewType type);
}
