package ingen.oasis.orders.awi.tile.goals.detail.enums;

public enum SalesAccountBreakDownColumn {
}
