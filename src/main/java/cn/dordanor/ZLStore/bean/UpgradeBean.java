package cn.dordanor.ZLStore.bean;

public class UpgradeBean extends BaseBean {
}
